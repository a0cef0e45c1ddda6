/*
 * Copies each change in a watched text field into whichever Sessions and Statements objects are
 * currently attached, so the model follows the input as the user types. Either target may be left
 * null, and a null target is skipped.
 */
package io.welvonix.game.ui.adapter.imf;

import android.text.Editable;
import android.text.TextWatcher;

import io.welvonix.game.model.entity.IMF.Sessions;
import io.welvonix.game.model.entity.IMF.Statements;

public class SessionTextWatcher implements TextWatcher{

    public Sessions sessions;
    public Statements statements;

    public void setSessions(Sessions sessions) {
        this.sessions = sessions;
    }

    public void setStatements(Statements statements) {
        this.statements = statements;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s holds the field's full new text, not just the changed part, so each target is
        // overwritten with the whole current value on every change.
        if(sessions != null)
            sessions.setSession(s.toString());

        if(statements != null)
            statements.statement = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
