// Stand-in for JIDE's com.jidesoft.status.MemoryStatusBarItem (shows the memory in use against the total; a click runs the garbage collector).
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JProgressBar;
import javax.swing.Timer;

public class MemoryStatusBarItem extends StatusBarItem {

    private static final long serialVersionUID = 1L;

    private final JProgressBar barra = new JProgressBar();
    private final Timer timer = new Timer(2000, e -> atualizar());

    public MemoryStatusBarItem() {
        setName("Memory");
        barra.setStringPainted(true);
        add(barra, BorderLayout.CENTER);
        barra.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                System.gc();
                atualizar();
            }
        });
        atualizar();
    }

    private void atualizar() {
        Runtime rt = Runtime.getRuntime();
        long totalMb = rt.totalMemory() / (1024 * 1024);
        long usadoMb = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
        barra.setMaximum((int) Math.max(1, totalMb));
        barra.setValue((int) usadoMb);
        barra.setString(usadoMb + "M / " + totalMb + "M");
    }

    @Override
    public void addNotify() {
        super.addNotify();
        timer.start();
    }

    @Override
    public void removeNotify() {
        timer.stop();
        super.removeNotify();
    }
}
