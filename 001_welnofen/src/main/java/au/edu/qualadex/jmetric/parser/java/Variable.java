package au.edu.qualadex.jmetric.parser.java;

import java.io.Serializable;

/**
 * A variable of a Java class: an instance variable, a local variable, or a formal or exception
 * parameter of a method.
 */
public class Variable implements Serializable {

    private String name = "";
    private String returnType = "";
    private String visibility = "";
    private boolean isFinal;
    private boolean isVolatile;
    private boolean isStatic;
    private boolean isTransient;
    private boolean initialised;
    private boolean isArray;
    private boolean isFormalParam;
    private boolean isExceptionParam;
    /** The number of methods that use this (instance) variable, set by Method.resolveCalls. */
    private int methodUsageCount;

    public Variable() {
    }

    /**
     * A variable declared along with the previous one, keeping its visibility and type.
     */
    public Variable(String visibility, String returnType) {
        this.visibility = visibility;
        this.returnType = returnType;
    }

    public void destroy() {
        this.name = null;
        this.returnType = null;
        this.visibility = null;
    }

    public int getMethodUsageCount() {
        return methodUsageCount;
    }

    public String getName() {
        return name;
    }

    public String getReturnType() {
        return returnType;
    }

    public String getVisibility() {
        return visibility;
    }

    /** Called once for each method that uses the variable. */
    public void incrementMethodUsageCount() {
        methodUsageCount++;
    }

    public boolean isArray() {
        return isArray;
    }

    public boolean isExceptionParam() {
        return isExceptionParam;
    }

    public boolean isFinal() {
        return isFinal;
    }

    public boolean isFormalParam() {
        return isFormalParam;
    }

    public boolean isInitialised() {
        return initialised;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public boolean isTransient() {
        return isTransient;
    }

    public boolean isVolatile() {
        return isVolatile;
    }

    public void setAttributes(boolean _final, boolean _volatile, boolean _static, boolean _transient) {
        this.isFinal = _final;
        this.isVolatile = _volatile;
        this.isStatic = _static;
        this.isTransient = _transient;
    }

    public void setInitialised() {
        this.initialised = true;
    }

    public void setIsArray() {
        this.isArray = true;
    }

    public void setIsExceptionParam() {
        this.isExceptionParam = true;
    }

    public void setIsFormalParam() {
        this.isFormalParam = true;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String toString() {
        return name;
    }
}
