/*
 * Date entry field built on the JIDE DateComboBox, with a masked JFormattedTextField as its
 * editor. Text is checked by an ordered list of validators, and the first failure's message is
 * stored in dicaErro. That message drives the painted error state, isValido and the status bar. A
 * built-in first validator enforces the mandatory flag and turns the typed text into a date. Focus
 * handling updates the status bar and applies the default value when the field is left empty.
 * Behaviour is controlled by flags for leaving the field on an invalid value, auto-advancing when
 * the mask is full, and editability.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.sistema.UnicoStatusBar;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.swing.JideButton;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import unnamed.XorStringDecoderA;

public class UnicoDateField extends DateComboBox implements UnicoFormComponent {

    public static final  long   serialVersionUID = -7420921678997830591L;
    private static final String formatoData      = "";
    private static final String mascaraData      = "";

    private        String                        dica;
    /**
     * Null means valid. Otherwise it holds the message of the first failed validator, or the
     * reason passed to marcarInvalido.
     */
    private        String                        dicaErro   = null;
    private        String                        nomeCampo;
    private        SimpleDateFormat              dateFormatter;
    private        JFormattedTextField           dateField;
    private        String                        msgObrigatorio;
    private        boolean                       obrigatorio;
    /**
     * While true, setObrigatorio calls are ignored, so the visible "mandatory" state cannot be
     * changed by ordinary form code.
     */
    private        boolean                       obrigatorioPorVisao;
    private        Object                        valorDefault = null;
    private        List<UnicoValidadorListener>  listaValidadores;
    /**
     * Defaults to true, so DataVerifier lets focus leave even when validation fails.
     */
    private        boolean                       permiteSairCampoQuandoInvalido = true;
    private        boolean                       validaComponenteAoGravar       = true;
    private        boolean                       pulaCampoAoCompletarTamanho    = true;
    private        boolean                       colorirComponenteComFoco       = true;
    private        boolean                       limpaValorDefault;
    private        String                        mascaraAtual                   = "";
    private        boolean                       editavel                       = true;
    private        boolean campoNaoConfiguravel;

    public JFormattedTextField getDateField() {
        return this.dateField;
    }

    public UnicoDateField(String dicaTela) {
        dica = dicaTela;
        listaValidadores = new ArrayList<UnicoValidadorListener>();
        // setMascara dereferences dateField, so createTextField must already have run by this
        // point.
        setMascara(mascaraData);
        this.setToolTipText(dicaTela);
        addValidador(new UnicoValidadorListener() {

            @Override
            public void validaCampo(UnicoFormComponent componente, String valor) throws UnicoMensagemUsuarioException {
                // Text that is empty once the mask is stripped fails only when the field is
                // mandatory. Otherwise the value is parsed with the current mask, and a successful
                // parse is written back through setValor to normalise the text.
                if (Util.limpaMascara(valor, "").equalsIgnoreCase("")) {
                    if (isObrigatorio()) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + getMsgObrigatorio() + XorStringDecoderA.decryptWithFixedKey(""));
                    }
                } else {
                    LocalDate data = DataHoraFactory.formataDataAnoSeculoXX(valor, mascaraAtual);

                    if (data == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    } else {
                        setValor(data);
                    }
                }
            }
        });
        UtilDesktop.configuraCampo(this);
    }

    @Override
    protected JTextField createTextField() {
        dateField = new JFormattedTextField();
        dateField.setInputVerifier(new DataVerifier());
        // COMMIT makes the formatted field commit its text whenever focus is lost.
        dateField.setFocusLostBehavior(JFormattedTextField.COMMIT);
        dateField.setToolTipText(dica);
        dateField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evento) {
                // Enter moves focus to the next component rather than submitting anything.
                if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
                    JFormattedTextField cast = (JFormattedTextField) evento.getSource();

                    cast.transferFocus();
                }
            }

            @Override
            public void keyReleased(KeyEvent evento) {
                // Auto-advance runs only for released keys whose character is in the decoded set,
                // and only while pulaCampoAoCompletarTamanho is true. After the decoded pattern is
                // stripped from the text, focus moves on once the remaining length reaches the
                // mask length with the caret at the mask's end.
                if (XorStringDecoderA.decryptWithFixedKey("").contains("" + evento.getKeyChar()) && pulaCampoAoCompletarTamanho) {
                    final int tamanhoMascara = mascaraData.length();

                    String texto = dateField.getText().replaceAll(XorStringDecoderA.decryptWithFixedKey(""), "");
                    int    tamanho;

                    tamanho = texto.length();

                    int posicaoCursor = dateField.getCaretPosition();

                    if (tamanho >= tamanhoMascara && posicaoCursor == tamanhoMascara) {
                        dateField.transferFocus();
                    }
                }
            }
        });

        dateField.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent evento) {
                // An empty field puts the caret at the start, so typing fills the mask from its
                // first position.
                if (getValor() == null) {
                    getDateField().setCaretPosition(0);
                }
                if (dicaErro == null) {
                    UnicoStatusBar.setDica(dica);
                } else {
                    UnicoStatusBar.setErro(dicaErro);
                }
                UnicoStatusBar.setTamanho(XorStringDecoderA.decryptWithFixedKey(""));
            }

            @Override
            public void focusLost(FocusEvent evento) {
                UnicoStatusBar.setDica("");
                UnicoStatusBar.setTamanho("");
                // The default is filled in only when nothing was typed, a default exists and
                // limpaValorDefault is off. It is then validated, so dicaErro reflects the new
                // value.
                if ((getValor() == null) && (valorDefault != null) && !limpaValorDefault) {
                    aplicaValorDefault();
                    validar();
                }
            }
        });

        return dateField;
    }

    /**
     * A null or empty format falls back to mascaraData. The same format drives the combo's
     * SimpleDateFormat, mascaraAtual and a MaskFormatter pattern built character by character. The
     * value is cleared before the new formatter factory is installed.
     */
    public void setMascara(String formato) {
        StringBuilder formatoValidacao = new StringBuilder();

        if (Util.stringNullOrEmpty(formato)) {
            formato = mascaraData;
        }

        dateFormatter = new SimpleDateFormat(formato);
        mascaraAtual = formato;
        this.setFormat(null);
        this.setFormat(dateFormatter);

        try {
            // Formatador que será utilizado para validar se a data, mês e ano estão corretos

            for (int i = 0; i < formato.length(); i++) {
                formatoValidacao.append((!(formato.charAt(i) + "").equals(XorStringDecoderA.decryptWithFixedKey("")) ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("")));
            }
            dateField.setValue(null);
            dateField.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter(formatoValidacao.toString())));
        } catch (ParseException e) {
            // UnicoException is thrown without a throws clause, so a mask that MaskFormatter
            // rejects surfaces as an unchecked error.
            throw new UnicoException(XorStringDecoderA.decryptWithFixedKey(""), e);
        }
    }

    public boolean isPulaCampoAoCompletarTamanho() {
        return pulaCampoAoCompletarTamanho;
    }

    public void setPulaCampoAoCompletarTamanho(final boolean pulaCampoAoCompletarTamanho) {
        this.pulaCampoAoCompletarTamanho = pulaCampoAoCompletarTamanho;
    }

    public LocalDate getLocalDate() {
        return DataHoraFactory.date2LocalDate(getValor());
    }

    public void setLocalDate(final LocalDate localDate) {
        this.setDate(DataHoraFactory.localDate2Date(localDate));
    }

    @Override
    public AbstractButton createButtonComponent() {
        JideButton button = new JideButton(IconesFactory.getImageIcon(IconesFactory.ComponentImages.CALENDARIO));

        button.setMargin(new Insets(3, 3, 3, 3));
        // The calendar button never takes focus, so clicking it does not fire the text field's
        // focusLost handling or its InputVerifier.
        button.setRequestFocusEnabled(false);
        button.setFocusable(false);

        return button;
    }

    @Override
    public void setSelectedItem(Object objeto) {
        // A string that is empty once the mask is stripped is treated as null, which clears the
        // selection instead of trying to parse the mask characters.
        if (objeto instanceof String) {
            String cast       = (String) objeto;
            String tmpRemover = Util.limpaMascara(cast, "");

            if (tmpRemover.equalsIgnoreCase("")) {
                objeto = null;
            }
        }
        super.setSelectedItem(objeto);
    }

    @Override
    public Date getValor() {
        try {
            // When anything remains after the mask is stripped, the full text is parsed. Otherwise
            // the empty trimmed string is parsed, which SimpleDateFormat rejects, so null is
            // returned. A partly typed or unparseable date also yields null.
            String tmpRemover = Util.limpaMascara(dateField.getText(), "");

            tmpRemover = tmpRemover.trim();
            if (!tmpRemover.isEmpty()) {
                tmpRemover = dateField.getText();
            }
            return dateFormatter.parse(tmpRemover);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public void setValor(Object objeto) {
        // Null clears the text. Date and LocalDate are set through the combo. A value of any other
        // type is silently ignored.
        if (objeto == null) {
            dateField.setText("");
        } else if (objeto instanceof Date) {
            Date cast = (Date) objeto;

            this.setDate(cast);
        } else if (objeto instanceof LocalDate) {
            LocalDate cast = (LocalDate) objeto;

            this.setLocalDate(cast);
        }
    }

    @Override
    public String getDica() {
        return dica;
    }

    @Override
    public void setDica(String tmpDica) {
        dica = tmpDica;
        this.setToolTipText(tmpDica);
    }

    @Override
    public String getNomeCampo() {
        return nomeCampo;
    }

    @Override
    public void setNomeCampo(String tmpNomeCampo) {
        nomeCampo = tmpNomeCampo;
    }

    @Override
    public void setObrigatorio(String msgObrig) {
        msgObrigatorio = msgObrig;
        setObrigatorio(true);
        repaint();
    }

    @Override
    public void setObrigatorio(boolean tmpObrig) {
        if (!obrigatorioPorVisao) {
            obrigatorio = tmpObrig;
            repaint();
        }
    }

    @Override
    public boolean isObrigatorio() {
        return obrigatorio;
    }

    @Override
    public String getMsgObrigatorio() {
        // Falls back to the hint text when no specific message was given.
        if (msgObrigatorio != null) {
            return msgObrigatorio;
        }
        return dica;
    }

    @Override
    public void setValorDefault(Object tmpObjeto) {
        valorDefault = tmpObjeto;
    }

    @Override
    public Object getValorDefault() {
        return valorDefault;
    }

    @Override
    public void aplicaValorDefault() {
        this.setValor(valorDefault);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Drawn after the combo itself, so the valid/invalid and mandatory marks appear on top.
        UtilDesktop.paintStatus(g, this, dicaErro == null, this.isObrigatorio());
    }

    @Override
    public boolean validar() {
        // Validates the editor's current text as it is, including mask characters, rather than the
        // parsed date.
        final String texto = ((JFormattedTextField) this.getEditor().getEditorComponent()).getText();

        return validar(texto);
    }

    protected boolean validar(String texto) {
        boolean valido = true;

        // dicaErro is cleared first, so a field that passes every validator ends up valid even if
        // it was marked invalid before.
        dicaErro = null;
        // Validators run in list order, and the loop stops at the first failure. The built-in
        // check sits at index 0 unless insereValidador(0, …) puts another ahead of it.
        for (int i = 0; i < listaValidadores.size(); i++) {
            UnicoValidadorListener validador = listaValidadores.get(i);

            try {
                validador.validaCampo(this, texto);
            } catch (UnicoMensagemUsuarioException e) {
                valido   = false;
                dicaErro = e.getMessage();
                break;
            }
        }
        this.repaint();
        return valido;
    }

    @Override
    public void addValidador(UnicoValidadorListener listener) {
        listaValidadores.add(listener);
    }

    @Override
    public void insereValidador(int i, UnicoValidadorListener listener) {
        listaValidadores.add(i, listener);
    }

    @Override
    public UnicoValidadorListener removeValidador(int posicao) {
        return listaValidadores.remove(posicao);
    }

    @Override
    public boolean isValido() {
        if (dicaErro == null) {
            return true;
        }
        return false;
    }

    @Override
    public void marcarInvalido(String motivoInvalido) {
        dicaErro = motivoInvalido;
        repaint();
    }

    @Override
    public void marcarValido() {
        dicaErro = null;
        repaint();
    }

    @Override
    @Deprecated
    public void setPermiteSairCampoQuandoInvalido(boolean tmpPermite) {
        permiteSairCampoQuandoInvalido = tmpPermite;
    }

    @Override
    public void setValidaComponenteAoGravar(boolean valida) {
        validaComponenteAoGravar = valida;
    }

    @Override
    public boolean isValidaComponenteAoGravar() {
        return validaComponenteAoGravar;
    }

    @Override
    public boolean isColorirComponenteComFoco() {
        return colorirComponenteComFoco;
    }

    @Override
    public void setColorirComponenteComFoco(boolean colorirComponenteComFoco) {
        this.colorirComponenteComFoco = colorirComponenteComFoco;
    }

    @Override
    public String getErro() {
        return this.dicaErro;
    }

    class DataVerifier extends InputVerifier {

        @Override
        public boolean verify(JComponent componente) {
            // The text is lowercased before validating. Validation always runs, so dicaErro is
            // updated, but focus is held only when permiteSairCampoQuandoInvalido is false.
            JFormattedTextField textField = (JFormattedTextField) componente;
            String              texto     = textField.getText();
            final boolean       valido    = validar(texto.toLowerCase());

            if (permiteSairCampoQuandoInvalido) {
                return true;
            } else {
                return valido;
            }
        }
    }

    public boolean isLimpaValorDefault() {
        return limpaValorDefault;
    }

    public void setLimpaValorDefault(boolean limpaValorDefault) {
        this.limpaValorDefault = limpaValorDefault;
    }

    public String getMascaraAtual() {
        return mascaraAtual;
    }

    @Override
    public void setEditavel(final boolean editavel) {
        this.editavel = editavel;
    }

    @Override
    public boolean isEditavel() {
        return editavel;
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // The combo is enabled only when both the request and editavel allow it. Changing editavel
        // takes effect on the next setEnabled call.
        super.setEnabled(enabled && editavel);
    }

    @Override
    public boolean isCampoNaoConfiguravel() {
        return campoNaoConfiguravel;
    }

    @Override
    public void setCampoNaoConfiguravel(final boolean campoNaoConfiguravel) {
        this.campoNaoConfiguravel = campoNaoConfiguravel;
    }

    @Override
    public boolean isObrigatorioPorVisao() {
        return obrigatorioPorVisao;
    }

    @Override
    public void setObrigatorioPorVisao(boolean obrigatorioPorVisao) {
        // setObrigatorio runs before the lock flag is stored. Enabling therefore first sets
        // obrigatorio to true and then blocks later setObrigatorio calls.
        this.setObrigatorio(obrigatorioPorVisao);
        this.obrigatorioPorVisao = obrigatorioPorVisao;
    }

}
