/*
 * Records marked table cells as row numbers, in separate sets for the question column (0) and the
 * answer column (1), and moves those marks with their data when rows are inserted or deleted.
 * maximum is kept as an upper bound on every marked row and limits the rows the shift loops walk.
 */
package cz.alvilin.teacher.swing.editor;

import java.util.HashSet;

class TableMarker {
    private final HashSet<Integer> markedQuestions = new HashSet<>();
    private final HashSet<Integer> markedAnswers = new HashSet<>();
    private int maximum = 0;

    public void reset() {
        maximum = 0;
        markedQuestions.clear();
        markedAnswers.clear();
    }

    public void mark(int row, boolean answerColumn) {
        if (answerColumn) {
            markedAnswers.add(row);
        } else {
            markedQuestions.add(row);
        }

        if (row > maximum) {
            maximum = row;
        }
    }

    public void unmark(int row, boolean answerColumn) {
        if (answerColumn) {
            markedAnswers.remove(row);
        } else {
            markedQuestions.remove(row);
        }

        // The other column may still hold a mark on this row.
        if (maximum == row && !markedAnswers.contains(row) && !markedQuestions.contains(row)) {
            // Lowering by one keeps maximum an upper bound, because every remaining mark lies
            // below row; it need not equal the highest mark.
            maximum--;
        }
    }

    public void rowsAdded(int startRow, int endRow) {
        // For rows 3 to 4 the offset is 2, so a mark on row 3 moves to row 5.
        shiftMarkingDown(startRow, endRow - startRow + 1);
    }

    public void rowsDeleted(int startRow, int endRow) {
        // Marks on the deleted rows are dropped first, so the shift moves only marks after endRow;
        // deleting rows 2 to 3 moves a mark on row 5 to row 3.
        for (int i = startRow; i <= endRow; i++) {
            Integer it = i;
            markedAnswers.remove(it);
            markedQuestions.remove(it);
        }
        shiftMarkingUp(startRow, endRow - startRow + 1);
    }

    private void shiftMarkingUp(int startRow, int offset) {
        assert (offset >= 0);
        // Walks upward so each mark lands on a row that was deleted or already vacated earlier in
        // this loop.
        for (int i = startRow; i <= maximum; i++) {
            Integer it = i;
            if (markedAnswers.remove(it)) {
                markedAnswers.add(i - offset);
            }
            if (markedQuestions.remove(it)) {
                markedQuestions.add(i - offset);
            }
        }
        // Marks on rows before startRow keep their rows, so maximum stays at least startRow - 1.
        maximum = Math.max(startRow - 1, maximum - offset);
    }

    private void shiftMarkingDown(int startRow, int offset) {
        assert (offset >= 0);
        // Walks downward so a mark moved to i + offset is never reached again and moved twice.
        for (int i = maximum; i >= startRow; i--) {
            Integer it = i;
            if (markedAnswers.remove(it)) {
                markedAnswers.add(i + offset);
            }
            if (markedQuestions.remove(it)) {
                markedQuestions.add(i + offset);
            }
        }
        maximum += offset;
     }

    public boolean isMarked(int row, int column) {
        // Column 1 reads the answer marks and column 0 the question marks; any other column is
        // never marked.
        if (column == 1) {
            return markedAnswers.contains(row);
        } else if (column == 0) {
            return markedQuestions.contains(row);
        }

        return false;
    }
}
