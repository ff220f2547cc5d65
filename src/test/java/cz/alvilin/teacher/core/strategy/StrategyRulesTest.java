package cz.alvilin.teacher.core.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.alvilin.teacher.core.Answer;
import cz.alvilin.teacher.core.NotifiableIterator;
import cz.alvilin.teacher.core.Question;
import cz.alvilin.teacher.core.stats.StatStatus;
import cz.alvilin.teacher.core.stats.StatsManager;
import cz.alvilin.teacher.core.test.DataTest;
import cz.alvilin.teacher.core.test.ITest;
import cz.alvilin.teacher.core.test.StatsTest;
import cz.alvilin.teacher.swing.utils.Settings;

import java.io.File;
import java.text.Collator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules a test run rests on: every strategy of the Testing menu keeps giving questions, a
 * reversed run swaps question and answer, and typed answers match as the answer's forms allow.
 */
public class StrategyRulesTest {

	private static final int WORDS = 12;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		Settings.INSTANCE.setBaseDir(tmp.newFolder("base"));
		Settings.INSTANCE.setStatsProfile("bob");
		StatsManager.INSTANCE.clearCache();
	}

	private static ITest load(boolean reverse, Strategy strategy, String... questionAnswerPairs) {
		DataTest dt = new DataTest("words", new File("words.txt"));
		for (int i = 0; i < questionAnswerPairs.length; i += 2) {
			dt.addQuestion(new Question(questionAnswerPairs[i], new Answer(questionAnswerPairs[i + 1])));
		}
		return StatsTest.load(new DataTest[] { dt }, new String[] { "words.txt" }, reverse, strategy);
	}

	/**
	 * One run as QuestionPanel drives it: a word asked for the first time at an odd step is
	 * answered wrong, at every third step with help, and the first word is skipped when it comes
	 * back. Returns how often each word was asked.
	 */
	private static Map<Question, Integer> run(Strategy strategy) {
		String[] words = new String[WORDS * 2];
		for (int i = 0; i < WORDS; i++) {
			words[2 * i] = "q" + i;
			words[2 * i + 1] = "a" + i;
		}
		ITest test = load(false, strategy, words);
		// The last word was skipped before, as it stays after Repeat.
		test.getQuestions().get(WORDS - 1).setSkipDesired(true);
		NotifiableIterator it = (NotifiableIterator) test.iterator();
		Map<Question, Integer> asked = new HashMap<Question, Integer>();
		Question first = null;
		for (int step = 1; step < 200 && it.hasNext(); step++) {
			Question q = it.next();
			assertFalse(strategy + " gave a skipped word", q.isSkipDesired());
			int times = asked.merge(q, 1, Integer::sum);
			first = first == null ? q : first;
			EnumSet<StatStatus> status = EnumSet.noneOf(StatStatus.class);
			if (q == first && times == 2) {
				q.setSkipDesired(true);
				status.add(StatStatus.SKIPPED);
			} else if (times == 1 && step % 2 == 1) {
				status.add(StatStatus.WRONG_ANSWER);
			} else if (times == 1 && step % 3 == 0) {
				status.add(StatStatus.HELP_USED);
			}
			it.notify(status);
		}
		return asked;
	}

	@Test
	public void everyStrategyAsksEveryWordThroughAWholeRun() {
		List<Strategy> strategies = AbstractStrategy.getStrategyList();
		for (int i = 0; i < strategies.size(); i++) {
			Strategy strategy = strategies.get(i);
			Settings.INSTANCE.setStatsProfile("bob" + i);
			StatsManager.INSTANCE.clearCache();
			// A new profile first, then again with the stats of the first run (nothing is due then).
			assertEquals(strategy + ", new profile", WORDS - 1, run(strategy).size());
			int expected = strategy instanceof NewWordsOnlyStrategy ? 0 : WORDS - 1;
			assertEquals(strategy + ", second run", expected, run(strategy).size());
		}
	}

	@Test
	public void reversedRunSwapsQuestionAndAnswer() {
		Question q = load(true, new EveryWordOnceStrategy(), "pes, čokl", "dog (animal)").iterator().next();
		assertEquals("dog (animal)", q.getQuestion());
		// Each part of the former question is accepted on its own, and so is the whole.
		assertTrue(q.isCorrect(" čokl"));
		assertTrue(q.isCorrect("PES"));
		assertTrue(q.isCorrect("pes, čokl"));
		assertFalse(q.isCorrect("dog"));
	}

	@Test
	public void answerMatchesItsPureOrRawFormWithTheCollatorsTolerance() {
		Answer a = new Answer("(to) go, went");
		assertEquals("(to) go", a.getAnswer());
		assertTrue(a.matches(" (To) Go "));
		assertTrue(a.matches("(to) go, went"));
		assertFalse(a.matches("went"));
		Answer accented = new Answer("café");
		assertFalse(accented.matches("cafe"));
		Settings.INSTANCE.setCollatorStrength(Collator.PRIMARY);
		assertTrue(accented.matches("cafe"));
	}
}
