/*
 * Walks a JavaParser syntax tree and reports what it finds as JParserInterface callbacks. parse
 * reports the package and imports first, then visits each top-level type; startType and endType
 * bracket every class with start and end callbacks chosen by nesting depth, and report the header
 * before the members. Methods, constructors and initializer blocks are bracketed by addMethod and
 * endMethod, and within their bodies the visitors report blocks, statements, variables, referenced
 * names, calls and literals. For a variable, the setVar callbacks always come first and the add
 * call that takes the variable comes last.
 */
package au.edu.qualadex.jmetric.parser.java;


import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Modifier;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.body.BodyDeclaration;
import com.github.javaparser.ast.body.CallableDeclaration;
import com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.github.javaparser.ast.body.ConstructorDeclaration;
import com.github.javaparser.ast.body.EnumDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.InitializerDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.Parameter;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.body.VariableDeclarator;
import com.github.javaparser.ast.expr.CharLiteralExpr;
import com.github.javaparser.ast.expr.DoubleLiteralExpr;
import com.github.javaparser.ast.expr.FieldAccessExpr;
import com.github.javaparser.ast.expr.IntegerLiteralExpr;
import com.github.javaparser.ast.expr.LiteralStringValueExpr;
import com.github.javaparser.ast.expr.LongLiteralExpr;
import com.github.javaparser.ast.expr.MethodCallExpr;
import com.github.javaparser.ast.expr.NameExpr;
import com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.github.javaparser.ast.expr.StringLiteralExpr;
import com.github.javaparser.ast.expr.SuperExpr;
import com.github.javaparser.ast.expr.ThisExpr;
import com.github.javaparser.ast.expr.VariableDeclarationExpr;
import com.github.javaparser.ast.nodeTypes.NodeWithModifiers;
import com.github.javaparser.ast.stmt.BlockStmt;
import com.github.javaparser.ast.stmt.CatchClause;
import com.github.javaparser.ast.stmt.ExpressionStmt;
import com.github.javaparser.ast.stmt.LocalClassDeclarationStmt;
import com.github.javaparser.ast.stmt.Statement;
import com.github.javaparser.ast.type.Type;
import com.github.javaparser.ast.visitor.VoidVisitorAdapter;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Reads Java source and tells a JParserInterface what it holds: classes, inner classes, instance
 * variables, methods with their parameters, local variables, blocks, statements, literals, the
 * names they refer to and the calls they make.
 */
public class JSourceParser extends VoidVisitorAdapter<Object> {

    private JParserInterface callbacks;
    /** How deep in classes the walk is: 1 for a top-level class. */
    private int classDepth;
    /**
     * Never reset, so statement ids keep rising across every file this parser reads; the
     * controller uses one parser per parse run.
     */
    private int statementId;

    public JSourceParser(JParserInterface callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Parses a source file; the callbacks hear of each class in it.
     */
    public void parse(File file) throws FileNotFoundException {
        // JavaParser throws on a syntax error before any callback is made, so a bad file adds
        // nothing.
        parse(StaticJavaParser.parse(file));
    }

    public void parse(String source) {
        parse(StaticJavaParser.parse(source));
    }

    private void parse(CompilationUnit unit) {
        // The package is reported before any type so that startClass can copy it onto each
        // top-level class.
        unit.getPackageDeclaration().ifPresent(p -> callbacks.addPackage(p.getNameAsString()));
        for (ImportDeclaration i : unit.getImports()) {
            // A wildcard import gains ".*", e.g. "java.util.*"; static imports are reported the
            // same way as ordinary ones.
            callbacks.addImportStatement(i.getNameAsString() + (i.isAsterisk() ? ".*" : ""));
        }
        for (TypeDeclaration<?> type : unit.getTypes()) {
            // Only top-level types are visited here; nested ones are reached through their
            // enclosing type's members.
            type.accept(this, null);
        }
    }

    private static String visibility(NodeWithModifiers<?> n) {
        // The first modifier found wins, and a package-private member gives the empty string.
        return n.hasModifier(Modifier.Keyword.PUBLIC) ? "public"
             : n.hasModifier(Modifier.Keyword.PROTECTED) ? "protected"
             : n.hasModifier(Modifier.Keyword.PRIVATE) ? "private" : "";
    }

    private void startType(TypeDeclaration<?> n) {
        classDepth++;
        // Depth 1 means a top-level class; anything deeper is reported as an inner class of the
        // class already open.
        if (classDepth == 1) {
            callbacks.startClass();
        } else {
            callbacks.startInnerClass();
        }
        callbacks.setClassName(n.getNameAsString());
        if (n.hasModifier(Modifier.Keyword.PUBLIC)) callbacks.setClassPublic();
        if (n.hasModifier(Modifier.Keyword.PROTECTED)) callbacks.setClassProtected();
        if (n.hasModifier(Modifier.Keyword.PRIVATE)) callbacks.setClassPrivate();
        if (n.hasModifier(Modifier.Keyword.STATIC)) callbacks.setClassStatic();
        if (n.hasModifier(Modifier.Keyword.FINAL)) callbacks.setClassFinal();
        if (n.hasModifier(Modifier.Keyword.ABSTRACT)) callbacks.setClassAbstract();
    }

    private void endType(TypeDeclaration<?> n) {
        // The members are visited only after the caller has reported supertypes, so the header is
        // complete first; a nested type raises classDepth while its own members are read.
        for (BodyDeclaration<?> member : n.getMembers()) {
            member.accept(this, null);
        }
        if (classDepth == 1) {
            callbacks.endClass();
        } else {
            callbacks.endInnerClass();
        }
        // The depth is lowered only after the end callback, so that callback still sees the depth
        // of the type being closed.
        classDepth--;
    }

    public void visit(ClassOrInterfaceDeclaration n, Object arg) {
        startType(n);
        if (n.isInterface()) {
            callbacks.setClassInterface();
            // For an interface, its extends list names interfaces, not a superclass.
            n.getExtendedTypes().forEach(t -> callbacks.addInterface(t.getNameAsString()));
        } else {
            n.getExtendedTypes().forEach(t -> callbacks.addSuperClass(t.getNameAsString()));
            n.getImplementedTypes().forEach(t -> callbacks.addInterface(t.getNameAsString()));
        }
        endType(n);
    }

    public void visit(EnumDeclaration n, Object arg) {
        startType(n);
        // Only getMembers is walked, so enum constants, which JavaParser keeps apart as entries,
        // are not reported.
        n.getImplementedTypes().forEach(t -> callbacks.addInterface(t.getNameAsString()));
        endType(n);
    }

    public void visit(FieldDeclaration n, Object arg) {
        // Visibility, type and attributes are set once and shared by every variable in the
        // declaration. Example: "int a, b[] = {1};" adds a, then b as an array, initialised, with
        // the literal "1".
        callbacks.setVarVisibility(visibility(n));
        callbacks.setVarReturnType(n.getElementType().asString());
        callbacks.setVarAttributes(n.isFinal(), n.hasModifier(Modifier.Keyword.VOLATILE), n.isStatic(),
                                   n.hasModifier(Modifier.Keyword.TRANSIENT));
        for (VariableDeclarator v : n.getVariables()) {
            callbacks.setVarName(v.getNameAsString());
            if (v.getType().isArrayType()) {
                callbacks.setVarIsArray();
            }
            if (v.getInitializer().isPresent()) {
                callbacks.setVarInitialised();
                // only the literals of an initializer count, for the class
                v.getInitializer().get().findAll(LiteralStringValueExpr.class)
                    .forEach(l -> callbacks.addLiteral(l.getValue()));
            }
            // Called after the setVar callbacks so the instance variable takes everything set for
            // it.
            callbacks.addInstanceVariable();
        }
        // Clears the shared settings so the next declaration starts fresh.
        callbacks.resetCurrentVariable();
    }

    private void method(CallableDeclaration<?> n, boolean constructor, Type returnType, BlockStmt body) {
        callbacks.addMethod(n.getNameAsString(), constructor);
        callbacks.addMethodVisibility(visibility(n));
        callbacks.addMethodAttributes(n.isStatic(), n.isFinal(), n.hasModifier(Modifier.Keyword.SYNCHRONIZED),
                                      n.hasModifier(Modifier.Keyword.NATIVE), n.isAbstract());
        if (returnType != null) {
            callbacks.addMethodReturnType(returnType.asString());
        }
        for (Parameter p : (NodeList<Parameter>) n.getParameters()) {
            // The element type is reported without array brackets, e.g. "String" for "String[]
            // args", with setVarIsArray marking the array; varargs count as arrays too.
            callbacks.setVarReturnType(p.getType().getElementType().asString());
            callbacks.setVarName(p.getNameAsString());
            if (p.getType().isArrayType() || p.isVarArgs()) {
                callbacks.setVarIsArray();
            }
            callbacks.addMethodParameter();
        }
        if (body != null) {
            // The body goes through visit(BlockStmt), so the body itself is block level 1.
            // Example: an if block inside it gives a block depth of 2. Abstract and native methods
            // have no body and go straight to endMethod.
            body.accept(this, null);
        }
        callbacks.endMethod();
    }

    public void visit(MethodDeclaration n, Object arg) {
        method(n, false, n.getType(), n.getBody().orElse(null));
    }

    public void visit(ConstructorDeclaration n, Object arg) {
        method(n, true, null, n.getBody());
    }

    public void visit(InitializerDeclaration n, Object arg) {
        // A static block is named "<clinit>" and an instance block "<init>"; neither counts as a
        // constructor.
        callbacks.addMethod(n.isStatic() ? "<clinit>" : "<init>", false);
        callbacks.setMethodIsInitializer();
        n.getBody().accept(this, null);
        callbacks.endMethod();
    }

    public void visit(BlockStmt n, Object arg) {
        callbacks.startBlock();
        for (Statement s : n.getStatements()) {
            // Only a statement that is a bare method call counts as a call. Example: "foo();"
            // counts, while "int y = foo();" does not.
            boolean call = s instanceof ExpressionStmt && ((ExpressionStmt) s).getExpression() instanceof MethodCallExpr;
            // Each statement directly inside a block is counted here; a branch written without
            // braces is not a block, so its statement is not counted.
            callbacks.addStatement(call, statementId++);
            // The statement is visited after it is counted, so nested blocks and expressions are
            // reported under it.
            s.accept(this, null);
        }
        callbacks.endBlock();
    }

    public void visit(VariableDeclarationExpr n, Object arg) {
        for (VariableDeclarator v : n.getVariables()) {
            callbacks.setVarReturnType(v.getType().getElementType().asString());
            callbacks.setVarName(v.getNameAsString());
            if (v.getType().isArrayType()) {
                callbacks.setVarIsArray();
            }
            if (v.getInitializer().isPresent()) {
                callbacks.setVarInitialised();
            }
            // Added after the setVar callbacks, like instance variables.
            callbacks.addLocalVariable();
        }
        // The default visit goes on into the initializers, so names, calls and literals used there
        // are reported too.
        super.visit(n, arg);
    }

    public void visit(CatchClause n, Object arg) {
        // Uses the whole type text, so a multi-catch parameter reports the union type as one
        // string.
        callbacks.setVarReturnType(n.getParameter().getType().asString());
        callbacks.setVarName(n.getParameter().getNameAsString());
        callbacks.addExceptionParameter();
        n.getBody().accept(this, arg);
    }

    public void visit(NameExpr n, Object arg) {
        // Each occurrence adds 1 to that name's count, so a variable read three times has a count
        // of 3.
        callbacks.addPrefix(1, n.getNameAsString());
    }

    public void visit(FieldAccessExpr n, Object arg) {
        // "this.x" is reported as one name and not walked further; any other field access walks
        // down to its scope, so "a.b" reports "a".
        if (n.getScope() instanceof ThisExpr) {
            callbacks.addPrefix(1, "this." + n.getNameAsString());
        } else {
            super.visit(n, arg);
        }
    }

    public void visit(MethodCallExpr n, Object arg) {
        // An unqualified or this-qualified call is a self call, and "name()" is recorded for later
        // resolution against the class's methods; a super call is counted but records no name.
        if (!n.getScope().isPresent() || n.getScope().get() instanceof ThisExpr) {
            callbacks.addSelfCall();
            callbacks.addPrefix(1, n.getNameAsString() + "()");
        } else if (n.getScope().get() instanceof SuperExpr) {
            callbacks.addSuperClassCall();
        }
        // Scope and arguments are walked either way, so "obj.bar(x)" reports "obj" and "x".
        super.visit(n, arg);
    }

    /**
     * The arguments count; an anonymous class's body is not read.
     */
    public void visit(ObjectCreationExpr n, Object arg) {
        // Only the scope and arguments are walked, so nothing in an anonymous class body counts
        // toward the method.
        n.getScope().ifPresent(s -> s.accept(this, arg));
        n.getArguments().forEach(a -> a.accept(this, arg));
    }

    /**
     * The empty body stops the walk, so nothing inside a local class reaches the class being read.
     */
    public void visit(LocalClassDeclarationStmt n, Object arg) {
        // a class declared in a method is no inner class of the one being read
    }

    public void visit(StringLiteralExpr n, Object arg) {
        // The value is the text between the quotes as written in the source.
        callbacks.addLiteral(n.getValue());
    }

    public void visit(IntegerLiteralExpr n, Object arg) {
        // Number values are kept as written, e.g. "0x1F" stays hexadecimal text; booleans and null
        // are never reported as literals.
        callbacks.addLiteral(n.getValue());
    }

    public void visit(DoubleLiteralExpr n, Object arg) {
        callbacks.addLiteral(n.getValue());
    }

    public void visit(CharLiteralExpr n, Object arg) {
        callbacks.addLiteral(n.getValue());
    }

    public void visit(LongLiteralExpr n, Object arg) {
        // The value keeps its suffix as written, e.g. "10L".
        callbacks.addLiteral(n.getValue());
    }
}
