package cz.alvilin.teacher.core.strategy;

/**
 * Variant of difficulty strategy with no new words ({@link DifficultyBasedStrategy})
 * 
 *
 */
public class DifficultyBasedNoNewWordsStrategy extends DifficultyBasedStrategy {

	/**
	 * Reset strategy
	 */
	@Override
	protected void resetStrategy() {
		super.resetStrategy();
		// Begins in TRAINING instead of the stage the parent reset sets.
		stage = Stage.TRAINING;
	}

}
