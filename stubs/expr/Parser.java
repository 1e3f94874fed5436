// Replacement for the expr library's parser, which no registry serves: only the members that
// EngineExpr calls, handing the work on to exp4j.
package expr;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

public class Parser {

	/** A parsed expression. */
	public static class Expr {
		private final Expression expression;

		Expr(Expression expression) { this.expression = expression; }

		public double value() { return expression.evaluate(); }
	}

	public static Expr parse(String input) {
		return new Expr(new ExpressionBuilder(input).build());
	}
}
