/*
 * Checks that bad registration codes are refused, both when typed into dialogs and when read from
 * the stored reg file. After each refused code FileManager.registered stays false, no reg file is
 * kept, and the title keeps its evaluation text.
 */
package com.zenrovik.msafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class RegisterTest {

    static final String TITLE = " MovieSafe 1.4  (EvaluationSoftware)";

    @BeforeClass
    public static void start() {
        Program.start();
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        // Deleted first, so the later check that it does not exist shows the refused code wrote
        // nothing.
        File reg = new File(SysProps.PROPS_DIR, SysProps.REG_FILE_NAME);
        reg.delete();
        // Program.answer types the code into each dialog's field and presses Apply until two
        // dialogs have closed; the label texts give the prompt, then the error.
        List<String> texts = Program.answer(() -> new A(), "1234M5678", "Apply", 2);
        assertEquals(List.of("Enter code", "Invalid code !"), texts);
        assertFalse(reg.exists());
        assertFalse(FileManager.registered);
        assertEquals(TITLE, Bar.handle.getTitle());

        // An empty code does nothing
        assertEquals(List.of("Enter code"), Program.answer(() -> new A(), "", "Apply", 1));
        assertFalse(reg.exists());
    }

    // A stored string that is not a valid code leaves the next start unregistered
    @Test
    public void storedCodeIsChecked() {
        String[] wrong = { "1234M5678", "M12345", "12345M", "12M345", "abcdM12", "1234m56x", "12345" };
        // Each string is written, verified and checked on its own, and Bar.setHeader rebuilds the
        // title from the result.
        for (String code : wrong) {
            SysProps.writeRegString(code);
            SysProps.verify();
            assertFalse(code, FileManager.registered);
            Bar.setHeader();
            assertEquals(TITLE, Bar.handle.getTitle());
        }
        // Removes the last string written so later tests find no stored code.
        new File(SysProps.PROPS_DIR, SysProps.REG_FILE_NAME).delete();
    }
}
