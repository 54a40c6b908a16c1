// Stand-in for JIDE's com.jidesoft.combobox.DateChooserPanel (a month calendar to pick a day, with Today and None buttons).
package com.jidesoft.combobox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class DateChooserPanel extends PopupPanel {

    private static final long serialVersionUID = 1L;

    private DateModel dateModel;
    private final boolean showTodayButton;
    private final boolean showNoneButton;
    private final boolean showWeekNumbers;
    private final Locale locale;
    private final DateSelectionModel selectionModel = new DateSelectionModel();
    private boolean timeDisplayed;
    private boolean showOKButton;
    private final Calendar mes;
    private final JLabel titulo = new JLabel("", SwingConstants.CENTER);
    private final JPanel dias = new JPanel();

    public DateChooserPanel(DateModel dateModel, boolean showTodayButton, boolean showNoneButton, boolean showWeekNumbers, Locale locale) {
        this.dateModel = dateModel;
        this.showTodayButton = showTodayButton;
        this.showNoneButton = showNoneButton;
        this.showWeekNumbers = showWeekNumbers;
        this.locale = locale == null ? Locale.getDefault() : locale;
        this.mes = dateModel != null ? dateModel.createCalendarInstance() : Calendar.getInstance(this.locale);
        setLayout(new BorderLayout(2, 2));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        JButton anterior = navegador("<", -1);
        JButton proximo = navegador(">", 1);
        JPanel topo = new JPanel(new BorderLayout());
        topo.add(anterior, BorderLayout.WEST);
        topo.add(titulo, BorderLayout.CENTER);
        topo.add(proximo, BorderLayout.EAST);
        add(topo, BorderLayout.NORTH);
        add(dias, BorderLayout.CENTER);
        JPanel rodape = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
        if (showTodayButton) {
            JButton hoje = new JButton(UIManager.getString("DateChooser.todayText") != null ? UIManager.getString("DateChooser.todayText") : "Hoje");
            hoje.addActionListener(e -> escolher(convertToMidnight(Calendar.getInstance(this.locale))));
            rodape.add(hoje);
        }
        if (showNoneButton) {
            JButton nenhum = new JButton(UIManager.getString("DateChooser.noneText") != null ? UIManager.getString("DateChooser.noneText") : "Nenhuma");
            nenhum.addActionListener(e -> escolher(null));
            rodape.add(nenhum);
        }
        if (rodape.getComponentCount() > 0) {
            add(rodape, BorderLayout.SOUTH);
        }
        montarMes();
    }

    private JButton navegador(String texto, int passo) {
        JButton b = new JButton(texto);
        b.setMargin(new Insets(0, 4, 0, 4));
        b.addActionListener(e -> {
            mes.add(Calendar.MONTH, passo);
            montarMes();
        });
        return b;
    }

    /** Sets the day at midnight. */
    public static Calendar convertToMidnight(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    public DateSelectionModel getSelectionModel() {
        return selectionModel;
    }

    public DateModel getDateModel() {
        return dateModel;
    }

    public void setDateModel(DateModel dateModel) {
        this.dateModel = dateModel;
    }

    public boolean isTimeDisplayed() {
        return timeDisplayed;
    }

    public void setTimeDisplayed(boolean timeDisplayed) {
        // Only stored, and used to keep the hour, minute and second of the current selection when
        // a day is picked. JIDE's panel also shows a time editor.
        this.timeDisplayed = timeDisplayed;
    }

    public boolean isShowOKButton() {
        return showOKButton;
    }

    public void setShowOKButton(boolean showOKButton) {
        // Only stored, and no OK button is shown here, unlike JIDE's panel.
        this.showOKButton = showOKButton;
    }

    @Override
    public void setSelectedObject(Object selected) {
        super.setSelectedObject(selected);
        Date data = selected instanceof Calendar ? ((Calendar) selected).getTime() : selected instanceof Date ? (Date) selected : null;
        if (data != null) {
            mes.setTime(data);
        }
        montarMes();
    }

    private void escolher(Calendar dia) {
        Calendar valor = dia;
        Object atual = getSelectedObject();
        if (dia != null && timeDisplayed && atual instanceof Calendar) {
            valor = (Calendar) dia.clone();
            for (int campo : new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND}) {
                valor.set(campo, ((Calendar) atual).get(campo));
            }
        }
        if (valor != null && dateModel != null && !dateModel.isValidDate(valor)) {
            return;
        }
        selectionModel.setSelectedDate(valor == null ? null : valor.getTime());
        chooseObject(valor);
    }

    private void montarMes() {
        dias.removeAll();
        int colunas = showWeekNumbers ? 8 : 7;
        dias.setLayout(new GridLayout(0, colunas, 1, 1));
        titulo.setText(new SimpleDateFormat("MMMM yyyy", locale).format(mes.getTime()));
        String[] nomes = new DateFormatSymbols(locale).getShortWeekdays();
        if (showWeekNumbers) {
            dias.add(new JLabel(""));
        }
        int primeiro = mes.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            int d = (primeiro - 1 + i) % 7 + 1;
            JLabel l = new JLabel(nomes[d].isEmpty() ? "" : nomes[d].substring(0, 1).toUpperCase(locale), SwingConstants.CENTER);
            dias.add(l);
        }
        Calendar c = (Calendar) mes.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int vazios = (c.get(Calendar.DAY_OF_WEEK) - primeiro + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, -vazios);
        Object sel = getSelectedObject();
        Calendar escolhido = sel instanceof Calendar ? (Calendar) sel : null;
        for (int semana = 0; semana < 6; semana++) {
            if (showWeekNumbers) {
                JLabel n = new JLabel(String.valueOf(c.get(Calendar.WEEK_OF_YEAR)), SwingConstants.CENTER);
                n.setForeground(Color.GRAY);
                dias.add(n);
            }
            for (int i = 0; i < 7; i++) {
                final Calendar dia = convertToMidnight(c);
                JButton b = new JButton(String.valueOf(dia.get(Calendar.DAY_OF_MONTH)));
                b.setMargin(new Insets(1, 1, 1, 1));
                b.setBorderPainted(false);
                b.setContentAreaFilled(escolhido != null && mesmoDia(escolhido, dia));
                b.setEnabled(dateModel == null || dateModel.isValidDate(dia));
                if (dia.get(Calendar.MONTH) != mes.get(Calendar.MONTH)) {
                    b.setForeground(Color.GRAY);
                }
                b.addActionListener(e -> escolher(dia));
                dias.add(b);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        dias.revalidate();
        dias.repaint();
    }

    private static boolean mesmoDia(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
