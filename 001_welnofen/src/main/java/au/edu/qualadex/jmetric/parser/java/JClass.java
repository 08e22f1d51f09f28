package au.edu.qualadex.jmetric.parser.java;

import au.edu.qualadex.jmetric.util.StringCollection;

import java.util.Enumeration;
import java.util.Vector;

/**
 * JClass is a class which represents a single Java class.
 */
public class JClass implements java.io.Serializable {

    private String className;
    private boolean isAnAbstract;
    private boolean isAPublic;
    private boolean isAFinal;
    private boolean isAnInnerClass;
    private boolean isAStatic;
    private int superClassCount;
    private String superClassName;
    private int interfaceCount;
    private int instanceVariableCount;
    private int externalCallCount;
    private MethodCollection methodCollection;
    private VariableCollection variableCollection;
    private Method currentMethod;
    private Variable currentVariable;
    /**
     * inInnerClass and currInnerClass track the one open inner class directly below this one.
     * Deeper nesting is held by that inner class in turn. While currInnerClass is non-null, nearly
     * every parser callback forwards to it, so the call reaches the innermost open class.
     */
    private boolean inInnerClass;
    private JClass currInnerClass;
    private JClassCollection innerClassCollection;
    private boolean isAPrivate;
    private boolean isAProtected;
    /**
     * This is the brace depth inside this class, raised by startBlock and lowered by endBlock.
     * Zero means the class body itself, which addLiteral uses to tell class-level literals from
     * method ones.
     */
    private int blockLevel;
    private int literalCount;
    private boolean isAnInterface;
    private JClassCollection interfaceCollection;
    private String package_name;
    private JClassCollection childrenCollection;  // Subclasses
    private JClass superClass;
    private StringCollection importStatements;
    private boolean isAnonymous;

    // The "resolved" flag is set to true when all method calls are completely
    // resolved to their types etc.
    private boolean resolved;

    /**
     * Class Constructor
     */
    public JClass(String className) {
        this.superClassCount = 0;
        this.interfaceCount = 0;
        this.instanceVariableCount = 0;
        this.externalCallCount = 0;
        this.isAnAbstract = false;
        this.isAPublic = false;
        this.isAFinal = false;
        this.isAnInnerClass = false;
        this.isAStatic = false;
        this.isAPrivate = false;
        this.isAProtected = false;
        this.resolved = false;
        this.superClassName = "";
        this.className = className;
        this.methodCollection = new MethodCollection();
        this.variableCollection = new VariableCollection();
        this.innerClassCollection = new JClassCollection();
        // This placeholder method gives callbacks that arrive before the first addMethod a target.
        // It is not put in methodCollection, so getMethodCount and the LCOM values never count it.
        this.currentMethod = new Method("<DEFAULT>", false, this);
        this.currentVariable = new Variable();
        this.inInnerClass = false;
        this.currInnerClass = null;
        this.isAnInterface = false;
        this.interfaceCollection = new JClassCollection();
        this.childrenCollection = new JClassCollection();
        this.superClass = null;
        this.importStatements = new StringCollection();
        this.isAnonymous = false;
    }

    /**
     * add the specified JClass to the collection of classes which inherit
     * from this class.
     * @param jc
     */
    public void addChildClass(JClass jc) {
        // This does not forward to an open inner class; it records on this object. Duplicates are
        // kept, so getChildCount counts each addition.
        this.childrenCollection.addElement(jc);
    }

    /**
     * Add the current variable as an exception parameter of the current method.
     */
    public void addExceptionParameter() {
		if (this.currInnerClass == null) {
			// The variable built up by the setVar* calls is committed here and a fresh one is
			// started, so its attributes do not carry into the next declaration.
			this.currentVariable.setIsExceptionParam();
			this.currentMethod.addExceptionParam(this.currentVariable);
			this.currentVariable = new Variable();
		}
		else {
			this.currInnerClass.addExceptionParameter();
        }
    }

    /**
     * Add an import to this class.
     *
     * @param importStatement The statement to import.
     */
    public void addImportStatement(String importStatement) {
        this.importStatements.addElement(importStatement);
    }

    /**
     * Add the current variable as an instance variable of this class.
     */
    public void addInstanceVariable() {
        if (this.currInnerClass == null) {
            // The next variable keeps the visibility and type of this one.
	        String v = this.currentVariable.getVisibility();
            String r = this.currentVariable.getReturnType();
            this.variableCollection.addElement(currentVariable);
            this.currentVariable = new Variable(v, r);
        } else {
            this.currInnerClass.addInstanceVariable();
        }
    }

    /**
     * Add an interface to the list of interfaces implemented by this class.
     *
     * @param interfaceName The name of the interface implemented.
     */
    public void addInterface(String interfaceName) {
        if (this.currInnerClass == null) {
            this.interfaceCollection.add(new JClass(interfaceName));
        } else {
            this.currInnerClass.addInterface(interfaceName);
        }
    }

    /**
     * Add a literal.
     */
    public void addLiteral(String literal) {
        if (this.currInnerClass == null) {

            // Literals outside any block belong to the class body and are only counted. Inside a
            // block they go to the current method.
            if (this.blockLevel == 0) {
                this.literalCount++;
	        } else {
                this.currentMethod.addLiteral(literal);
            }
        } else {
            this.currInnerClass.addLiteral(literal);
        }
    }

    /**
     * Add the current variable as a local variable of the current method.
     */
    public void addLocalVariable() {

        if (this.currInnerClass == null) {
            this.currentMethod.addLocalVariable(currentVariable);
            // The next local variable starts empty, unlike addInstanceVariable, which carries over
            // visibility and type.
            this.currentVariable = new Variable();
        } else {
            this.currInnerClass.addLocalVariable();
        }
    }

    /**
     * Add a method and make it the current method.
     */
    public void addMethod(String methodName, boolean isConstructor) {

        if (this.currInnerClass == null) {
            this.methodCollection.add(new Method(methodName,
                                                 isConstructor,
                                                 this));
            // The new method becomes current so that the parameters, attributes and statements
            // that follow attach to it.
            this.currentMethod = this.methodCollection.getLastElement();
        } else {
            this.currInnerClass.addMethod(methodName, isConstructor);
        }
    }

    public void addMethodAttributes(boolean _static,
                                    boolean _final,
                                    boolean _synchronized,
                                    boolean _native,
		                            boolean _abstract) {
        if (this.currInnerClass == null) {
            this.currentMethod.addMethodAttributes(_static,
                                                   _final,
                                                   _synchronized,
                                                   _native,
			                                       _abstract);
        } else {
            this.currInnerClass.addMethodAttributes(_static, _final, _synchronized, _native,_abstract);
        }
    }

    /**
     * Add the current variable as a formal parameter of the current method.
     */
    public void addMethodParameter() {
        if (this.currInnerClass == null) {
            this.currentVariable.setIsFormalParam();
            this.currentMethod.addParameter(currentVariable);
            this.currentVariable = new Variable();
        } else {
            this.currInnerClass.addMethodParameter();
        }
    }

    public void addMethodReturnType(String returnType) {
        if (this.currInnerClass == null) {
            this.currentMethod.addMethodReturnType(returnType);
        } else {
            this.currInnerClass.addMethodReturnType(returnType);
        }
    }

    public void addMethodVisibility(String visibility) {
        if (this.currInnerClass == null) {
            this.currentMethod.addMethodVisibility(visibility);
        } else {
            this.currInnerClass.addMethodVisibility(visibility);
        }
    }

    /**
     * Add the package to this class.
     *
     * @param package_name The name to give the package.
     */
    public void addPackage(String package_name) {
        // This is set on this object even while an inner class is open; it is never forwarded.
        this.package_name = package_name;
    }

    public void addPrefix(String prefix, int refCount) {
        if (this.currInnerClass == null) {

            // Prefixes are dropped when no method has been added yet, or after endMethod has
            // cleared currentMethod.
            if (this.methodCollection.size() > 0) {
                if (this.currentMethod != null) {
                    this.currentMethod.addPrefix(prefix, refCount);
                }
            }
        } else {
            this.currInnerClass.addPrefix(prefix, refCount);
        }
    }

    public void addSelfCall() {
        if (this.currInnerClass == null) {
            this.currentMethod.addSelfCall();
        } else {
            this.currInnerClass.addSelfCall();
        }
    }

    public void addStatement(boolean isAMethod, int uniqueId) {
        if (this.currInnerClass == null) {
            this.currentMethod.addStatement(isAMethod, uniqueId);
        } else {
            this.currInnerClass.addStatement(isAMethod, uniqueId);
        }
    }

    /**
     * Add a superclass to this class.
     *
     * @param superClassName The name of the class inherited from.
     */
    public void addSuperClass(String superClassName) {
        if (this.currInnerClass == null) {
            // Each call increases superClassCount, but only the last name is kept. hasSuperClass
            // is true after a single call.
            this.superClassName = superClassName;
            this.superClassCount++;
        } else {
            this.currInnerClass.addSuperClass(superClassName);
        }
    }

    public void addSuperClassCall() {
        if (this.currInnerClass == null) {
            this.currentMethod.addSuperClassCall();
        } else {
            this.currInnerClass.addSuperClassCall();
        }
    }

    public void addTypeCast() {
        if (this.currInnerClass == null) {
            if(currentMethod != null)
            {
                this.currentMethod.addTypeCast();
            }
        } else {
            this.currInnerClass.addTypeCast();
        }
    }

    /**
     * Release the contents of this class, including its inner classes.
     */
    public void destroy() {
        this.className = null;
        this.superClassName = null;
        this.currentMethod = null;
        this.currentVariable = null;
        // Each method, variable and inner class is destroyed before its collection is emptied.
        // Inner classes recurse through their own destroy.
        destroyMethodCollection();
        destroyVariableCollection();
        destroyInnerClasses();
        this.currInnerClass = null;
        this.interfaceCollection.removeAllElements();
    }

    private void destroyInnerClasses() {
        Enumeration jcEnum = this.innerClassCollection.elements();
        while (jcEnum.hasMoreElements()) {
            ((JClass) jcEnum.nextElement()).destroy();
        }
        this.innerClassCollection.removeAllElements();
    }

    private void destroyMethodCollection() {
        Enumeration methodEnum = this.methodCollection.elements();
        while (methodEnum.hasMoreElements()) {
            ((Method) methodEnum.nextElement()).destroy();
        }
        this.methodCollection.removeAllElements();
    }

    private void destroyVariableCollection() {
        Enumeration varEnum = this.variableCollection.elements();
        while (varEnum.hasMoreElements()) {
            ((Variable) varEnum.nextElement()).destroy();
        }
        this.variableCollection.removeAllElements();
    }

    public void endBlock() {
        if (this.currInnerClass == null) {
            this.currentMethod.endBlock();
            this.blockLevel--;
        } else {
            this.currInnerClass.endBlock();
	    }
    }

    /**
     * End an inner class.
     */
    public void endInnerClass() {

        // Only the innermost open inner class is closed; the call walks down while the inner class
        // has one of its own open. An inner class must be open, because currInnerClass is
        // dereferenced without a check.
        if(this.currInnerClass.isInInnerClass()) {
            this.currInnerClass.endInnerClass();
        } else {
            this.inInnerClass = false;
            this.currInnerClass = null;
        }
    }

    /**
     * End a method.
     */
    public void endMethod() {
        if (this.currInnerClass == null) {
            // currentMethod stays null until the next addMethod. Method callbacks other than
            // addPrefix need an addMethod before them again.
            this.currentMethod = null;
        } else {
            this.currInnerClass.endMethod();
        }
    }

    /**
     * Get the names of the classes which inherit from this class.
     *
     * @return The names of the child classes.
     */
    public StringCollection getChildClassNames() {

        StringCollection names = new StringCollection();
        JClass jc = null;

        Enumeration childEnum = this.childrenCollection.elements();

        while (childEnum.hasMoreElements()) {
            jc = (JClass) childEnum.nextElement();
            // Names are collected uniquely, so two children with the same name appear once here
            // while getChildCount counts both.
            names.addUnique(jc.getName());
        }

        return names;
    }

    /**
     * Get the count of the number of classes which inherit from this class.
     * Basically the fan-inheritance.
     *
     * @return The count.
     */
    public int getChildCount() {
       return this.childrenCollection.size();
    }

    /**
     * Returns a list of the names of classes which are collaborate with this
     * class.
     *
     * @return The list of collaborating classes.
     */
    public StringCollection getCollaborators() {
        StringCollection collabs = new StringCollection();

        // Add the types of the variables declared in this class as
        // collaborators, to the list of collaborating classes.
        collabs.append(this.variableCollection.getTypes());

        // Now add the collaborators from all the methods in this class.
        Method m = null;
        Enumeration methodEnum = this.methodCollection.elements();

        while (methodEnum.hasMoreElements()) {
            m = (Method) methodEnum.nextElement();
            // Method collaborators are merged with appendUnique, whereas the variable types above
            // are added with append.
            collabs.appendUnique(m.getCollaborators());
        }

        return collabs;
    }

    /** 
     * Get the inheritance depth of this class.
     */
    public int getInheritanceDepth() {
        int inheritanceDepth = 0;

        if(this.hasSuperClass()) {
        
            if(this.superClass == null) {
                // An unresolved class is deemed to have a depth of one.
                inheritanceDepth = 1;
            } else {
                // This recurses through resolved superclasses. If C has no superclass, B extends C
                // and A extends B, then C is 0, B is 1 and A is 2.
                inheritanceDepth = 1 + this.superClass.getInheritanceDepth();
            }
        }
        return inheritanceDepth;
    }

    public java.util.Vector getInnerClasses() {
        return this.innerClassCollection;
    }

    /**
     * Calculate the the LCOM1 value for this class.
     */
    public float getLCOM1() {
        int instVarUsageCount = 0;
        int methodInstVarUsageCount = 0;

        Enumeration varEnum = this.variableCollection.elements();
        Variable v = null;

        while (varEnum.hasMoreElements()) {
            v = (Variable) varEnum.nextElement();
            instVarUsageCount = instVarUsageCount + v.getMethodUsageCount();
        }

        Method m = null;

        Enumeration methodEnum = this.methodCollection.elements();

        while (methodEnum.hasMoreElements()) {
            m = (Method) methodEnum.nextElement();
            methodInstVarUsageCount = methodInstVarUsageCount +
                                      m.getInstVarUsageCount();
        }

        int a = this.methodCollection.size();
        int i = this.variableCollection.size();

        float l = 0.0F;

        // A class with no instance variables, no methods or only one method scores 0. The formula
        // below therefore only runs with i >= 1 and a >= 2, where 1 - i*a is negative and never
        // zero.
        if (i == 0) {
            l = 0.0F;
        } else if (a == 0) {
            l = 0.0F;
        } else if (a == 1) {
            l = 0.0F;
        } else if ((i == 1) && (a == 1)) {
            l = 0.0F;
        } else if ((i != 0) && (a != 0)) {
            // Both averages use integer division before the cast, so fractions are dropped.
            // Example: 5 variable uses over i = 2 and 4 method uses over a = 3 give 2 * 1 = 2,
            // then (2 - 6) / (1 - 6) = 0.8.
            l = (float) (instVarUsageCount / i) * (methodInstVarUsageCount / a);
            l = (float) (l - (i * a)) / (float) (1 - (i * a));
        } else {
            l = 1.0F;
        }

        return l;
    }

    /**
     * Calculate the the LCOM2 value for this class.
     */
    public float getLCOM2() {
        int instVarUsageCount = 0;
        int methodInstVarUsageCount = 0;

        Enumeration varEnum = this.variableCollection.elements();
        Variable v = null;

        while (varEnum.hasMoreElements()) {
            v = (Variable) varEnum.nextElement();
            instVarUsageCount = instVarUsageCount + v.getMethodUsageCount();
        }

        Method m = null;

        Enumeration methodEnum = this.methodCollection.elements();

        while (methodEnum.hasMoreElements()) {
            m = (Method) methodEnum.nextElement();
            methodInstVarUsageCount = methodInstVarUsageCount +
                                      m.getInstVarUsageCount();
        }

        int a = this.methodCollection.size();
        int i = this.variableCollection.size();

        float l = 0.0F;

        // The same guards as getLCOM1 apply, so the formula only runs with a >= 2 and 1 - a is
        // never zero.
        if (i == 0) {
            l = 0.0F;
        } else if (a == 0) {
            l = 0.0F;
        } else if (a == 1) {
            l = 0.0F;
        } else if ((i == 1) && (a == 1)) {
            l = 0.0F;
        } else if ((i != 0) && (a != 0)) {
            // The average uses integer division. Example: 5 uses over i = 2 gives 2, so with a = 3
            // the result is (2 - 3) / (1 - 3) = 0.5. If every method uses every variable, the
            // average equals a and the result is 0.
            l = (float) (instVarUsageCount / i) - a;
            l = l / (float) (1 - a);
        } else {
            l = 1.0F;
        }

        return l;
    }

    /**
     * Calculate the the LCOM3 value for this class.
     */
    public float getLCOM3() {
        // This matches getLCOM2 but works in float arithmetic, so the average keeps its fraction.
        float instVarUsageCount = 0.0F;

        Enumeration varEnum = this.variableCollection.elements();
        Variable v = null;

        while (varEnum.hasMoreElements()) {
            v = (Variable) varEnum.nextElement();
            instVarUsageCount = instVarUsageCount + v.getMethodUsageCount();
        }

        float a = (float) this.methodCollection.size();
        float i = (float) this.variableCollection.size();

        float l = 0.0F;

        if (i == 0) {
            l = 0.0F;
        } else if (a == 0) {
            l = 0.0F;
        } else if (a == 1) {
            l = 0.0F;
        } else if ((i == 1) && (a == 1)) {
            l = 0.0F;
        } else if ((i != 0) && (a != 0)) {
            // Example: 5 uses with i = 2 and a = 3 give (2.5 - 3) / (1 - 3) = 0.25. If no method
            // uses any variable, a = 3 gives -3 / -2 = 1.5.
            l = (instVarUsageCount / i) - a;
            l = l / (1 - a);
        } else {
            l = 1.0F;
        }

        return l;
    }

    /**
     * Get the number of methods defined in this class.
     *
     * @return The number of methods.
     */
    public int getMethodCount() {
        return this.methodCollection.size();
    }

    /**
     * Get a list of the methods defined in this class.
     *
     * @return The methods.
     */
    public java.util.Vector getMethods() {
        // This returns the live collection, not a copy, so changes made by the caller change this
        // class.
        return this.methodCollection;
    }

    /**
     * Retrieve the class name.
     */
    public String getName() {
        return this.className;
    }

    /**
     * Get the package of this class.
     *
     * @return The package name.
     */
    public String getPackage() {
        return this.package_name;
    }

    public JClass getSuperClass() {
        return this.superClass;
    }

    public int getSuperClassCount() {
        return superClassCount;
    }

    public String getSuperClassName() {
        return superClassName;
    }

    public Vector getVariables() {
        return variableCollection;
    }

    public String toString() {
        return this.className;
    }

    public boolean hasSuperClass() {
        boolean has = true;

        // Only addSuperClass calls are counted here; a resolved superClass object is not needed.
        if (superClassCount <= 0) {
            has = false;
        }

        return has;
    }

    public boolean isAbstract() {
        return this.isAnAbstract;
    }

    /**
     * Return true if this class anonymous, false otherwise.
     */
    public boolean isClassAnonymous() {
        return this.isAnonymous;
    }

    /**
     * Determine if there is a method in this class with the specified method
     * name.
     *
     * @param methodName The method name to look for.
     */
    public boolean isClassMethod(String methodName) {
        Method m = null;
        Enumeration methodEnum = this.methodCollection.elements();

        while (methodEnum.hasMoreElements()) {
            m = (Method) methodEnum.nextElement();

            // This matches on name only, so any overload counts, and the first match ends the
            // search.
            if (m.getMethodName().equals(methodName)) {
                return true;
            }
        }

        return false;
    }

    public boolean isFinal() {
        return this.isAFinal;
    }

    public boolean isInInnerClass() {
        return inInnerClass;
    }

    public boolean isInstanceVariable(String variable) {

        boolean isInstVar = false;

        if (variableCollection.isInCollection(variable)) {
            isInstVar = true;
        }

        return isInstVar;
    }

    /**
     * Return true if this class is actually an Interface, false otherwise.
     */
    public boolean isInterface() {
        return this.isAnInterface;
    }

    public boolean isPrivate() {
        return this.isAPrivate;
    }

    public boolean isProtected() {
        return this.isAProtected;
    }

    public boolean isPublic() {
        return this.isAPublic;
    }

    /**
     * Return true if this class has been completely resolved, false otherwise.
     */
    private boolean isResolved() {
        return this.resolved;
    }

    public boolean isStatic() {
        return this.isAStatic;
    }

    /**
     * Clear the type and visibility of the current variable.
     */
    public void resetCurrentVariable() {
        if (this.currInnerClass == null) {
            // The type and visibility are cleared to empty strings, not null.
            currentVariable.setReturnType(new String());
            currentVariable.setVisibility(new String());
        } else {
            this.currInnerClass.resetCurrentVariable();
        }
    }

    /**
     * Resolve all the method calls in this class.
     */
    public void resolveAllCalls() {
        Method m = null;

        // Resolution runs once. Later calls do nothing, even if methods were added since, because
        // the flag is set to true unconditionally below.
        if (this.isResolved() == false) {
            Enumeration methodEnum = this.methodCollection.elements();

            while (methodEnum.hasMoreElements()) {
                m = (Method) methodEnum.nextElement();
                m.resolveCalls(this.variableCollection, this.methodCollection);
            }
        }

        this.setResolved(true);
    }

    /**
     * JClass.setAbstract() sets this class as abstract.
     */
    public void setAbstract() {

        if (this.currInnerClass == null) {
            this.isAnAbstract = true;
        } else {
            this.currInnerClass.setAbstract();
        }
    }

    /**
     * JClass.setClassAnonymous() sets this class as anonymous.
     */
    public void setClassAnonymous() {
        // Unlike the other class setters, this never forwards to an open inner class.
        this.isAnonymous = true;
    }

    /**
     * JClass.setFinal() sets this class as final.
     */
    public void setFinal() {
        if (this.currInnerClass == null) {
            this.isAFinal = true;
        } else {
            this.currInnerClass.setFinal();
        }
    }

    /**
     * JClass.setInterface() sets this class as an interface.
     */
    public void setInterface() {
        if (this.currInnerClass == null) {
            this.isAnInterface = true;
        } else {
            this.currInnerClass.setInterface();
        }
    }

    /**
     * JClass.setMethodIsInitializer() sets the current method to an initializer
     * block.
     */
    public void setMethodIsInitializer() {
        if (this.currInnerClass == null) {
            this.currentMethod.setIsInitializer();
        } else {
            this.currInnerClass.setMethodIsInitializer();
        }
    }

    /**
     * JClass.setName() sets the name of this class.
     */
    public void setName(String name) {

        if (this.currInnerClass == null) {
            this.className = name;
        } else {
            this.currInnerClass.setName(name);
        }
    }

    /**
     * JClass.setPrivate() sets this class as private.
     */
    public void setPrivate() {
        if (this.currInnerClass == null) {
            this.isAPrivate = true;
        } else {
            this.currInnerClass.setPrivate();
        }
    }

    /**
     * JClass.setProtected() sets this class as protected.
     */
    public void setProtected() {
        if (this.currInnerClass == null) {
            this.isAProtected = true;
        } else {
            this.currInnerClass.setProtected();
        }
    }

    /**
     * JClass.setPublic() sets this class as public.
     */
    public void setPublic() {
        if (this.currInnerClass == null) {
            this.isAPublic = true;
        } else {
            this.currInnerClass.setPublic();
        }
    }

    /**
     * Set whether or not all the methods calls have been resolved ( where
     * possible ) in this class.
     *
     * @param isResolved The status of the resolved flag -- True/False.
     */
    private void setResolved(boolean isResolved) {
        this.resolved = isResolved;
    }

    /**
     * JClass.setStatic() sets this class as static.
     */
    public void setStatic() {
        if (this.currInnerClass == null) {
            this.isAStatic = true;
        } else {
            this.currInnerClass.setStatic();
        }
    }

    /**
     * Set the superClass for this class.
     *
     * @param superClass The superclass to set.
     */
    public void setSuperClass(JClass superClass) {
        // The superclass is stored as given, including null. With a recorded superclass name and a
        // null superClass, getInheritanceDepth returns 1.
        this.superClass = superClass;
    }

    public void setVarAttributes(boolean _final,
                                 boolean _volatile,
                                 boolean _static,
                                 boolean _transient) {
        if (this.currInnerClass == null) {
            this.currentVariable.setAttributes(_final, _volatile, _static, _transient);
        } else {
            this.currInnerClass.setVarAttributes(_final, _volatile, _static, _transient);
        }
    }

    /**
     * Indicate that the current variable has been initialised.
     */
    public void setVarInitialised() {
        if (this.currInnerClass == null) {
            this.currentVariable.setInitialised();
        } else {
            this.currInnerClass.setVarInitialised();
        }
    }

    /**
     * Indicate that the current variable is an array.
     */
    public void setVarIsArray() {
        if (this.currInnerClass == null) {
            this.currentVariable.setIsArray();
        } else {
            this.currInnerClass.setVarIsArray();
        }
    }

    /**
     * Set the name for the current variable.
     *
     * @param varName The name to give the current variable.
     */
    public void setVarName(String varName) {
        if (this.currInnerClass == null) {
            this.currentVariable.setName(varName);
        } else {
            this.currInnerClass.setVarName(varName);
        }
    }

    /**
     * Set the return type for the current variable.
     *
     * @param returnType The return type to assign to the variable.
     */
    public void setVarReturnType(String returnType) {
        if (this.currInnerClass == null) {
            this.currentVariable.setReturnType(returnType);
        } else {
            this.currInnerClass.setVarReturnType(returnType);
        }
    }

    /**
     * Set the visibility for the current variable.
     *
     * @param visibility The visibility to assign to the variable.
     */
    public void setVarVisibility(String visibility) {
        if (this.currInnerClass == null) {
            this.currentVariable.setVisibility(visibility);
        } else {
            this.currInnerClass.setVarVisibility(visibility);
        }
    }

    public void startBlock() {
        if (this.currInnerClass == null) {
            // blockLevel rises before the method sees the block, and endBlock lowers it after. The
            // two must stay paired, or addLiteral misplaces literals.
            this.blockLevel++;
            this.currentMethod.startBlock();
        } else {
            this.currInnerClass.startBlock();
	    }
	}

    /**
     * Start an inner class, nested in the innermost open inner class if any.
     */
    public void startInnerClass() {
		if (this.currInnerClass != null) {
			this.currInnerClass.startInnerClass();
		} else {
			  // Note the name of this class is changed when the parser calls
		    // setName(String name).
			this.innerClassCollection.addElement(new JClass("NEW"));
			// lastElement is the class just added. It becomes the forwarding target until
			// endInnerClass.
			this.currInnerClass = (JClass) innerClassCollection.lastElement();
	        this.inInnerClass = true;
		}
    }
}
