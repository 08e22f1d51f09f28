/*
 * Builds the project's classes from the parser's callbacks. The package and imports of a file are
 * held here and copied onto each top-level class when startClass opens it. Member callbacks go to
 * the class being read, which hands them to its open inner class, and endClass adds the class to
 * the collection and clears it. startFile goes before each file, startClass before any member
 * callback, and getClasses after every file, because superclasses are looked up by name among all
 * the classes read.
 */
package au.edu.qualadex.jmetric.parser.java;

import au.edu.qualadex.jmetric.util.StringCollection;

import java.util.Enumeration;

/**
 * Builds the JClass objects of parsed Java source from the parser's callbacks. The callbacks go
 * to the class being read, which hands them on to its open inner class.
 */
public class JClassBuilder implements JParserInterface {

    /**
     * Collects top-level classes from every file read by this builder; the controller makes a new
     * builder for each parse.
     */
    private JClassCollection classes = new JClassCollection();
    /**
     * Null outside a class, so a member callback arriving before startClass or after endClass
     * throws a NullPointerException.
     */
    private JClass current = null;
    private String packageName = null;
    /**
     * Imports arrive before any class opens, so they are stored here and copied when each
     * top-level class starts.
     */
    private StringCollection imports = new StringCollection();

    /**
     * The classes read so far, with their calls resolved and each joined to its superclass and
     * children where those were read too.
     */
    public JClassCollection getClasses() {
        Enumeration classEnum = classes.elements();
        while (classEnum.hasMoreElements()) {
            JClass jc = (JClass) classEnum.nextElement();
            // Resolution runs inside each class, matching the names each method refers to against
            // that class's own variables and methods.
            jc.resolveAllCalls();
            // Only classes that name a superclass and are not yet linked are looked at, so a
            // second call does not add a child twice.
            if (jc.hasSuperClass() && jc.getSuperClass() == null) {
                // The superclass is found by name among the classes read. Example: B extends A,
                // with both parsed, links B to A and adds B as A's child; B extends a library
                // class not read stays unlinked.
                JClass superClass = classes.getJClass(jc.getSuperClassName());
                if (superClass != null) {
                    jc.setSuperClass(superClass);
                    superClass.addChildClass(jc);
                }
            }
        }
        return classes;
    }

    /** Package and imports of the next file. */
    public void startFile() {
        packageName = null;
        imports = new StringCollection();
    }

    public void addExceptionParameter() { current.addExceptionParameter(); }
    /**
     * Goes to the builder rather than the current class because imports come before any class
     * declaration.
     */
    public void addImportStatement(String importStatement) { imports.add(importStatement); }
    public void addInstanceVariable() { current.addInstanceVariable(); }
    public void addInterface(String interfaceName) { current.addInterface(interfaceName); }
    public void addLiteral(String literal) { current.addLiteral(literal); }
    public void addLocalVariable() { current.addLocalVariable(); }
    public void addMethod(String methodName, boolean isConstructor) { current.addMethod(methodName, isConstructor); }

    public void addMethodAttributes(boolean _static, boolean _final, boolean _synchronized,
                                    boolean _native, boolean _abstract) {
        current.addMethodAttributes(_static, _final, _synchronized, _native, _abstract);
    }

    public void addMethodParameter() { current.addMethodParameter(); }
    public void addMethodReturnType(String returnType) { current.addMethodReturnType(returnType); }
    public void addMethodVisibility(String visibility) { current.addMethodVisibility(visibility); }
    public void addPackage(String packageName) { this.packageName = packageName; }
    /**
     * The callback gives the count first, but JClass.addPrefix takes the name first, so the two
     * arguments swap places here.
     */
    public void addPrefix(int refCount, String prefix) { current.addPrefix(prefix, refCount); }
    public void addSelfCall() { current.addSelfCall(); }
    public void addStatement(boolean isAMethod, int uniqueId) { current.addStatement(isAMethod, uniqueId); }
    public void addSuperClass(String superClassName) { current.addSuperClass(superClassName); }
    public void addSuperClassCall() { current.addSuperClassCall(); }
    public void endBlock() { current.endBlock(); }

    public void endClass() {
        // Only top-level classes reach the collection here; inner classes close through
        // endInnerClass on their enclosing class.
        classes.add(current);
        current = null;
    }

    public void endInnerClass() { current.endInnerClass(); }
    public void endMethod() { current.endMethod(); }
    public void resetCurrentVariable() { current.resetCurrentVariable(); }
    public void setClassAbstract() { current.setAbstract(); }
    public void setClassAnonymous() { current.setClassAnonymous(); }
    public void setClassFinal() { current.setFinal(); }
    public void setClassInterface() { current.setInterface(); }
    public void setClassName(String className) { current.setName(className); }
    public void setClassPrivate() { current.setPrivate(); }
    public void setClassProtected() { current.setProtected(); }
    public void setClassPublic() { current.setPublic(); }
    public void setClassStatic() { current.setStatic(); }
    public void setMethodIsInitializer() { current.setMethodIsInitializer(); }

    public void setVarAttributes(boolean _final, boolean _volatile, boolean _static, boolean _transient) {
        current.setVarAttributes(_final, _volatile, _static, _transient);
    }

    public void setVarInitialised() { current.setVarInitialised(); }
    public void setVarIsArray() { current.setVarIsArray(); }
    public void setVarName(String varName) { current.setVarName(varName); }
    public void setVarReturnType(String returnType) { current.setVarReturnType(returnType); }
    public void setVarVisibility(String visibility) { current.setVarVisibility(visibility); }
    public void startBlock() { current.startBlock(); }

    public void startClass() {
        // The name starts empty and is filled in by the setClassName callback that follows.
        current = new JClass("");
        // A file with no package declaration gives the class a null package, because startFile
        // clears it to null.
        current.addPackage(packageName);
        for (int i = 0; i < imports.size(); i++) {
            current.addImportStatement(imports.getStringAt(i));
        }
    }

    public void startInnerClass() { current.startInnerClass(); }
}
