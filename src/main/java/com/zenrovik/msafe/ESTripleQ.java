package com.zenrovik.msafe;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal question with one button for each answer. ask gives 0 for the first answer, 1 for the
 * second and 3 for the third, or 3 when the box is closed.
 */
class ESTripleQ extends ESDialog implements ActionListener {

    String[] answers;
    int answer = 3;

    ESTripleQ(String msg, String[] answers) {
        super(" A " + ESUtils.NAME + " question.");
        this.answers = answers;
        jp.setLayout(new FlowLayout());
        jp.add(new ESLabel("  " + msg + "  "));
        for (int i = 0; i < answers.length; i++) {
            LibButton b = new LibButton(answers[i]);
            jp.add(b);
            b.addActionListener(this);
        }
        finishOff();
    }

    public void actionPerformed(ActionEvent e) {
        for (int i = 0; i < answers.length; i++)
            if (answers[i].equals(e.getActionCommand())) answer = (i == 2) ? 3 : i;
        closeDialog();
    }

    static int ask(String msg, String a, String b, String c) {
        return new ESTripleQ(msg, new String[] { a, b, c }).answer;
    }
}
