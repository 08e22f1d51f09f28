/*
 * Declares the callbacks a Java source parser makes while reading a file: start and end markers
 * for classes, inner classes, methods and blocks, plus setters for class, method and variable
 * details. The variable setters describe one pending variable until an add call for an instance
 * variable, local variable, parameter or exception parameter files it, the pattern JClass follows
 * with its own current variable and current method.
 */
package au.edu.qualadex.jmetric.parser.java;

public interface JParserInterface {

    public void addExceptionParameter();
    public void addImportStatement(String importStatement);
    public void addInstanceVariable();
    public void addInterface(String interfaceName);
    public void addLiteral(String literal);
    public void addLocalVariable();
    public void addMethod(String methodName, boolean isConstructor);
    public void addMethodAttributes(boolean _static,
                                    boolean _final,
                                    boolean _synchronized,
                                    boolean _native,
		                            boolean _abstract);
    public void addMethodParameter();
    public void addMethodReturnType( String returnTypes);
    public void addMethodVisibility( String visibility);
    public void addPackage(String packageName);
    /**
     * Takes the count before the prefix, the reverse of the argument order in JClass.addPrefix.
     */
    public void addPrefix(int refCount, String prefix);
    public void addSelfCall();
    public void addStatement(boolean isAMethod, int uniqueId);
    public void addSuperClass(String superClassName);
    public void addSuperClassCall();
    public void endBlock();
    public void endClass();
    public void endInnerClass();
    public void endMethod();
    /**
     * In JClass this clears the type and visibility that addInstanceVariable carries over to the
     * next variable of a declaration such as "int a, b".
     */
    public void resetCurrentVariable();
    public void setClassAbstract();
    public void setClassAnonymous();
    public void setClassFinal();
    public void setClassInterface();
    public void setClassName(String className);
    public void setClassPrivate();
    public void setClassProtected();
    public void setClassPublic();
    public void setClassStatic();
    public void setMethodIsInitializer();
    public void setVarAttributes(boolean _final,
                                 boolean _volatile,
                                 boolean _static,
                                 boolean _transient);
    public void setVarInitialised();
    public void setVarIsArray();
    public void setVarName(String varName);
    public void setVarReturnType(String returnType);
    public void setVarVisibility(String visibility);
    public void startBlock();
    public void startClass();
    public void startInnerClass();
}
