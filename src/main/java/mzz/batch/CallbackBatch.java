package mzz.batch;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects callback steps and runs them in the order they were added.
 */
public class CallbackBatch {

	public static interface Step {
		void run();
	}

	private final List<Step> steps = new ArrayList<Step>();

	public void add(Step step) {
		steps.add(step);
	}

	/**
	 * Steps stay in the list, so a second dispatch runs them all again. A step that throws stops
	 * the rest.
	 */
	public void dispatch() {
		for (Step step : steps) {
			step.run();
		}
	}
}
