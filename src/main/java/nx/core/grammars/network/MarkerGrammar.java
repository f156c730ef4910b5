/*
 * apply(transformation).to(root) yields a TransformEveryNodeStatement that carries the
 * transformation and the root from which it applies.
 */
package nx.core.grammars.network;

import nx.core.domain.NodeTransformation;
import nx.core.statements.v01.TransformEveryNodeStatement;

public class MarkerGrammar {

	public Marker apply(final NodeTransformation transformation) {
		return new Marker(transformation);
	}

	public static class Marker {

		private final NodeTransformation transformation;

		public Marker(final NodeTransformation transformation) {
			this.transformation = transformation;
		}

		public TransformEveryNodeStatement to(final Object root) {
			return new TransformEveryNodeStatement(transformation, root);
		}
	}
}
