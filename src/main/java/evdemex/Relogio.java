/*
 * Clock that writes the current time, formatted with a fixed pattern, into a label once per
 * second. start creates a Swing Timer that fires immediately and then every 1000 ms, invoking
 * actionPerformed on the event dispatch thread, where the label is updated. Each call to start
 * adds another independent timer.
 */
package evdemex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JLabel;
import javax.swing.Timer;

import unnamed.XorStringDecoderB;

public class Relogio implements ActionListener {

    private final SimpleDateFormat sdf = new SimpleDateFormat(XorStringDecoderB.decryptWithFixedKey(""));
    private JLabel label;

    public Relogio(JLabel label) {
        this.label = label;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Calendar c = Calendar.getInstance();
        label.setText(sdf.format(c.getTime()));
    }

    public void start() {
        Timer timer = new Timer(1000, this);
        timer.setInitialDelay(0);
        timer.start();
    }
}
