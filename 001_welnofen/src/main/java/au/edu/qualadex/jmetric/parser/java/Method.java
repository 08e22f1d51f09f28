package au.edu.qualadex.jmetric.parser.java;

import au.edu.qualadex.jmetric.util.StringCollection;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A method (or constructor, or initializer block) of a Java class, with what the parser saw in it:
 * parameters, local variables, literals, statements, the names it refers to, and its calls.
 */
public class Method implements Serializable {

    private String methodName;
    private boolean isConstructor;
    private boolean isInitializer;
    private JClass owner;
    private String visibility = "";
    private String returnType = "";
    private boolean isStatic;
    private boolean isFinal;
    private boolean isSynchronized;
    private boolean isNative;
    private boolean isAbstract;
    private VariableCollection parameters = new VariableCollection();
    private VariableCollection localVariables = new VariableCollection();
    private VariableCollection exceptionParams = new VariableCollection();
    private StringCollection literals = new StringCollection();
    /** The names referred to in the method, and how often each. */
    private Vector prefixes = new Vector();
    private Vector prefixCounts = new Vector();
    private int statementCount;
    private int methodCallCount;
    private int selfCallCount;
    private int superClassCallCount;
    private int typeCastCount;
    private int blockDepth;
    private int maxBlockDepth;
    /** The instance variables of the class that the method uses, found by resolveCalls. */
    private VariableCollection usedInstanceVariables = new VariableCollection();
    /** The calls to methods of the class, found by resolveCalls. */
    private int resolvedCallCount;

    public Method(String methodName, boolean isConstructor, JClass owner) {
        this.methodName = methodName;
        this.isConstructor = isConstructor;
        this.owner = owner;
    }

    public void addExceptionParam(Variable v) {
        exceptionParams.addElement(v);
    }

    public void addLiteral(String literal) {
        literals.addElement(literal);
    }

    public void addLocalVariable(Variable v) {
        localVariables.addElement(v);
    }

    public void addMethodAttributes(boolean _static, boolean _final, boolean _synchronized,
                                    boolean _native, boolean _abstract) {
        this.isStatic = _static;
        this.isFinal = _final;
        this.isSynchronized = _synchronized;
        this.isNative = _native;
        this.isAbstract = _abstract;
    }

    public void addMethodReturnType(String returnType) {
        this.returnType = returnType;
    }

    public void addMethodVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void addParameter(Variable v) {
        parameters.addElement(v);
    }

    /**
     * Records a name the method refers to: a variable, "this.x", or a call "name()".
     */
    public void addPrefix(String prefix, int refCount) {
        int i = prefixes.indexOf(prefix);
        if (i < 0) {
            prefixes.addElement(prefix);
            prefixCounts.addElement(Integer.valueOf(refCount));
        } else {
            prefixCounts.setElementAt(Integer.valueOf(((Integer) prefixCounts.elementAt(i)).intValue() + refCount), i);
        }
    }

    public void addSelfCall() {
        selfCallCount++;
    }

    public void addStatement(boolean isAMethod, int uniqueId) {
        statementCount++;
        if (isAMethod) {
            methodCallCount++;
        }
    }

    public void addSuperClassCall() {
        superClassCallCount++;
    }

    public void addTypeCast() {
        typeCastCount++;
    }

    public void destroy() {
        methodName = null;
        owner = null;
        parameters.removeAllElements();
        localVariables.removeAllElements();
        exceptionParams.removeAllElements();
        literals.removeAllElements();
        prefixes.removeAllElements();
        prefixCounts.removeAllElements();
        usedInstanceVariables.removeAllElements();
    }

    public void endBlock() {
        blockDepth--;
    }

    public int getBlockDepth() {
        return maxBlockDepth;
    }

    /**
     * The classes the method works with: the types of its parameters and local variables.
     */
    public StringCollection getCollaborators() {
        StringCollection collabs = new StringCollection();
        collabs.appendUnique(parameters.getTypes());
        collabs.appendUnique(localVariables.getTypes());
        collabs.appendUnique(exceptionParams.getTypes());
        return collabs;
    }

    public int getExceptionParameterCount() {
        return exceptionParams.size();
    }

    /** The number of instance variables of the class the method uses. */
    public int getInstVarUsageCount() {
        return usedInstanceVariables.size();
    }

    public int getLiteralCount() {
        return literals.size();
    }

    public int getLocalVariableCount() {
        return localVariables.size();
    }

    public int getMethodCallCount() {
        return methodCallCount;
    }

    public String getMethodName() {
        return methodName;
    }

    public JClass getOwner() {
        return owner;
    }

    public int getParameterCount() {
        return parameters.size();
    }

    public int getResolvedCallCount() {
        return resolvedCallCount;
    }

    public String getReturnType() {
        return returnType;
    }

    public int getSelfCallCount() {
        return selfCallCount;
    }

    public int getStatementCount() {
        return statementCount;
    }

    public int getSuperClassCallCount() {
        return superClassCallCount;
    }

    public int getTypeCastCount() {
        return typeCastCount;
    }

    public String getVisibility() {
        return visibility;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    public boolean isConstructor() {
        return isConstructor;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public boolean isInitializer() {
        return isInitializer;
    }

    public boolean isNative() {
        return isNative;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public boolean isSynchronized() {
        return isSynchronized;
    }

    /**
     * Matches the names the method refers to against the class's instance variables and methods.
     * A name that is not a parameter or local variable of the method, or that is reached through
     * "this.", and that names an instance variable marks that variable used by this method, once.
     * A name "m()" that names a method of the class is a resolved call.
     */
    public void resolveCalls(VariableCollection instanceVariables, MethodCollection methods) {
        Enumeration prefixEnum = prefixes.elements();
        while (prefixEnum.hasMoreElements()) {
            String name = (String) prefixEnum.nextElement();
            boolean viaThis = name.startsWith("this.");
            if (viaThis) {
                name = name.substring(5);
            }
            if (name.endsWith("()")) {
                if (methods.isInCollection(name.substring(0, name.length() - 2))) {
                    resolvedCallCount++;
                }
                continue;
            }
            int dot = name.indexOf('.');
            if (dot >= 0) {
                name = name.substring(0, dot);
            }
            boolean local = parameters.isInCollection(name) || localVariables.isInCollection(name)
                            || exceptionParams.isInCollection(name);
            Variable v = instanceVariables.getVariable(name);
            if (v != null && (viaThis || !local) && !usedInstanceVariables.contains(v)) {
                usedInstanceVariables.addElement(v);
                v.incrementMethodUsageCount();
            }
        }
    }

    public void setIsInitializer() {
        this.isInitializer = true;
    }

    public void startBlock() {
        blockDepth++;
        if (blockDepth > maxBlockDepth) {
            maxBlockDepth = blockDepth;
        }
    }

    public String toString() {
        return methodName;
    }
}
