package com.zenrovik.msafe;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JPanel;

/**
 * Date after which the applet no longer plays. key is the Prefs key holding the date in
 * milliseconds, 0 for no limit.
 */
class DatePanel extends JPanel implements PMBoxAdjuster, YesNoListener {

    YesNo limit;
    PMBox day, month, year;

    DatePanel(String key) {
        super(false);
        setLayout(new VerticalLayout(10, 3, 0));
        String saved = Prefs.get(key);
        // A missing date reads as no limit.
        long date = (saved == null) ? 0 : Long.parseLong(saved);
        Calendar c = new GregorianCalendar();
        if (date != 0) c.setTimeInMillis(date);
        add(limit = new YesNo("Viewing period", "No limit", "View until the end of", this, date != 0));
        add(day = new PMBox("Day", this, c.get(Calendar.DAY_OF_MONTH), 1, 31));
        add(month = new PMBox("Month", this, c.get(Calendar.MONTH) + 1, 1, 12));
        add(year = new PMBox("Year", this, c.get(Calendar.YEAR), 2000, 2099));
        changedYesNo(limit);
    }

    // Refuses a day that the month lacks, whichever box is changed
    public boolean adjust(PMBox pmb, int curr) {
        int d = (pmb == day) ? curr : day.getCurr();
        int m = (pmb == month) ? curr : month.getCurr();
        int y = (pmb == year) ? curr : year.getCurr();
        return d <= new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public void changedYesNo(YesNo yn) {
        PMBox[] boxes = { day, month, year };
        for (int i = 0; i < boxes.length; i++) {
            if (limit.isYes()) boxes[i].on(boxes[i].getCurr());
            else boxes[i].off();
        }
    }

    /**
     * 0 for no limit, otherwise the last millisecond of the chosen day.
     */
    long getDate() {
        if (!limit.isYes()) return 0L;
        Calendar c = new GregorianCalendar(year.getCurr(), month.getCurr() - 1, day.getCurr(), 23, 59, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }
}
