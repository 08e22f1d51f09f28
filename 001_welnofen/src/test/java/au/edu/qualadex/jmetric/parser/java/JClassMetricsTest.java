package au.edu.qualadex.jmetric.parser.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * J1: classes parsed from Java source, with their metrics.
 */
public class JClassMetricsTest
{
	private static final String kSource =
		"package shop;\n"
		+ "import java.util.Vector;\n"
		+ "public class Cart {\n"
		+ "  private int count;\n"
		+ "  private Vector items;\n"
		+ "  public void add(Object o) { items.add(o); count++; }\n"
		+ "  public int size() { return count; }\n"
		+ "  public void clear() { items.clear(); this.count = 0; }\n"
		+ "  class Line { int qty; int get() { return qty; } }\n"
		+ "}\n"
		+ "class Apart { int a; int b; void f() { a = 1; } void g() { int a = 2; b = a; } }\n"
		+ "class Base {}\n"
		+ "class Mid extends Base {}\n"
		+ "class Leaf extends Mid {}\n";

	@Test
	public void countsLcomInnerClassesAndDepth()
	{
		JClassBuilder builder = new JClassBuilder();
		new JSourceParser(builder).parse(kSource);
		JClassCollection classes = builder.getClasses();
		assertEquals(5, classes.size());

		JClass cart = classes.getJClass("Cart");
		assertEquals("shop", cart.getPackage());
		assertEquals(3, cart.getMethodCount());
		assertEquals(2, cart.getVariables().size());
		// count is used by all three methods, items by two
		assertEquals(0.8F, cart.getLCOM1(), 0.001F);
		assertEquals(0.5F, cart.getLCOM2(), 0.001F);
		assertEquals(0.25F, cart.getLCOM3(), 0.001F);
		assertTrue(cart.getCollaborators().contains("Vector"));
		assertTrue(cart.getCollaborators().contains("Object"));

		// the inner class keeps its own method and variable
		JClass line = (JClass) cart.getInnerClasses().get(0);
		assertEquals("Line", line.getName());
		assertEquals(1, line.getMethodCount());
		assertEquals(1, line.getVariables().size());

		// methods that share no field; a local variable hides the field of its name
		JClass apart = classes.getJClass("Apart");
		assertEquals(1.0F, apart.getLCOM3(), 0.001F);
		assertEquals(1.0F, apart.getLCOM2(), 0.001F);

		assertEquals(2, classes.getJClass("Leaf").getInheritanceDepth());
		assertEquals(0, classes.getJClass("Base").getInheritanceDepth());
		assertEquals("[Mid]", classes.getJClass("Base").getChildClassNames().toString());
	}
}
