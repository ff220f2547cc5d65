/*
 * Stores a Questioner property as its two language codes joined and resolves that text back
 * through QuestionerManager; null is written as RETAIN_SELECTED, which parses back to null.
 */
package cz.alvilin.teacher.core.utils.props;

import cz.alvilin.teacher.questioner.Questioner;
import cz.alvilin.teacher.questioner.QuestionerManager;

public class QuestionerSerializer extends AbstractPropSerializer<Questioner> {

    private static final String RETAIN_SELECTED = "RETAIN_SELECTED";

    public QuestionerSerializer(String propertyName) {
        super(propertyName);
    }

    @Override
    public Questioner parseStringValue(String newStringVal) {
        if (newStringVal == null)
            return null;
        if (newStringVal.equals(RETAIN_SELECTED))
            return null;
        return QuestionerManager.getByLangcodes(newStringVal);
    }

    @Override
    public String serializeObjectValue(Questioner newObjectValue) {
        if (newObjectValue == null)
            return RETAIN_SELECTED;
        // Example: source "cs" and foreign "en" give "csen", the same key QuestionerManager files
        // the instance under.
        return newObjectValue.getSrcLangCode() + newObjectValue.getForeignLangCode();
    }
}
