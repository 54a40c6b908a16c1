/*
 * Shows a dialog that identifies a user by fingerprint and hands the result back through
 * getUsuario and isLoginConvencional. The constructor builds the form, applies two branch
 * properties and immediately starts a background thread that runs lerDigital. A failed reading
 * re-enables the read button, which starts a new thread, and every thread finalizes the reader
 * when it ends. When the logged-in user is a supervisor and no other supervisor is required, no
 * thread starts and setVisible returns that user without showing anything. The dialog ends with a
 * user found, cancelled, or switched to conventional login.
 */
package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.TextInput;
import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Model.UsuarioPdv;
import Sistema.Util.DownloadArquivo;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.KeyPressedKeyListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class JanelaLoginBiometria extends Dialog {

    /**
     * Result of the dialog: set by a successful reading or by the supervisor shortcut in
     * setVisible, and left null after Cancel or manual login.
     */
    private UsuarioPdv usuario;
    /**
     * Passed through to UsuarioPdv.getUsuarioPeloCodigo; the value 1 also enables the supervisor
     * shortcut in isSupervisor.
     */
    private int tipoVerificacao;
    /**
     * Read from branch property 688: 1 makes lerDigital verify the fingerprint against the typed
     * operator code, 2 hides the code field, and any value other than 1 identifies the user from
     * the fingerprint alone.
     */
    private int tipoPesquisaBiometria;
    /**
     * When true, the supervisor shortcut is off and a reading that resolves to the logged-in user
     * is rejected.
     */
    private boolean solicitarOutroSupervisor;
    /**
     * Set by Cancel so that a reading thread failing afterwards does not write its error into the
     * controls.
     */
    private boolean cancelado;
    private boolean loginConvencional;

    /**
     * The title is titulo plus a fixed suffix, or a fixed default title when titulo is null or
     * empty. Components must exist before txtMensagem and the labels are set, and the reading
     * thread starts last, once the form is fully built.
     */
    public JanelaLoginBiometria(int tipoVerificacao, String titulo, String mensagem, boolean isOutroSupervisor) {
        super(!Util.stringNullOrEmpty(titulo) ?
        		titulo + DownloadArquivo.decodeString("") : 
        			CancelaOperacaoAcao.decodeString(""));
        this.tipoVerificacao = tipoVerificacao;
        this.solicitarOutroSupervisor = isOutroSupervisor;
        this.tipoPesquisaBiometria = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 688);
        initComponents();
        txtMensagem.setText(mensagem);
        lblMensagem.setText("");

        // identificacao sem codigo do operador: campo nao e necessario
        if (this.tipoPesquisaBiometria == 2) {
            txtOperador.setVisible(false);
            lblOperador.setVisible(false);
            
        }

        // Property 762 only switches the manual-login button: any value above zero shows it, so 0
        // or a negative value hides it.
        int quantidadeManual = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 762);
		btnAutenticacaoManual.setVisible(quantidadeManual > 0);
		
        desabilitaMenuFiscal();
        // Enter on the dialog acts as a click on the read button.
        addKeyListener((KeyPressedKeyListener) e -> formKeyPressed(e));
        UIUtil.setCorRotulos(this);
        // Passing null centres the dialog on the screen.
        setLocationRelativeTo(null);
        // Starts the first reading right away, which is why btnLeitura is created disabled.
        iniciaThreadDigital();
    }

    private void formKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            btnLeitura.doClick();
        }
    }

    /**
     * True only when all three hold: tipoVerificacao is 1, the logged-in user is a supervisor, and
     * no other supervisor was requested; for example tipoVerificacao 1 with
     * solicitarOutroSupervisor true gives false, so a reading is required.
     */
    private boolean isSupervisor() {
        if (tipoVerificacao == 1) {
            if (getPC().getUsuario().isSupervisor()) {
                if (!solicitarOutroSupervisor) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With the supervisor shortcut the dialog is never shown or hidden: the logged-in user becomes
     * the result and the call returns. lerDigital also ends through this override, on the reading
     * thread.
     */
    @Override
    public void setVisible(boolean visivel) {
        if (this.isSupervisor()) {
            usuario = getPC().getUsuario();
            return;
        }
        super.setVisible(visivel);
    }

    /**
     * Synchronized on the dialog, as is cancelarLeituraBiometrica. Each call starts a new thread;
     * the read button is disabled while one runs and is enabled again only by a failure, so a new
     * reading follows only a failed one.
     */
    private synchronized void iniciaThreadDigital() {
        if (this.isSupervisor()) {
            return;
        }

        Thread thread = new Thread(
                () -> {
                    try {
                        lerDigital();
                    } catch (UnicoMensagemUsuarioException ex) {
                        // After Cancel the failure of the aborted reading is expected, so its
                        // message is dropped and the button is left as it is.
                        if (!cancelado) {
                            setMensagem(ex.getMensagemSemCodigo());
                            btnLeitura.setEnabled(true);
                            btnLeitura.setText(DownloadArquivo.decodeString(""));
                            btnLeitura.grabFocus();
                        }
                    } finally {
                        // Runs on success, failure and cancel alike, so the reader is finalized
                        // after every attempt; on Cancel this comes in addition to the call in
                        // btnCancelarActionPerformed.
                        cancelarLeituraBiometrica();
                    }
                }, DownloadArquivo.decodeString(""));
        thread.start();
    }

    /**
     * Captures one fingerprint, turns it into a user code by one of two paths, loads that user and
     * only then stores it and hides the dialog. Any failure leaves usuario unchanged and reaches
     * the thread in iniciaThreadDigital as UnicoMensagemUsuarioException.
     */
    private void lerDigital() throws UnicoMensagemUsuarioException {
        lblMensagem.setText("");
        txtOperador.grabFocus();
        getPC().getLeitorBiometrico().iniciar();
        byte[] digitais = getPC().getLeitorBiometrico().lerDigital();

        String codigoUsuario;
        // Verification mode: the operator code is taken from txtOperador only after the capture
        // returns, and an empty code fails before the reader is asked to compare.
        if (this.tipoPesquisaBiometria == 1) {
            String codigo = txtOperador.getText();
            if (Util.stringNullOrEmpty(codigo)) {
                throw new UnicoMensagemUsuarioException(CancelaOperacaoAcao.decodeString(""),
                        DownloadArquivo.decodeString(""));
            }
            getPC().getLeitorBiometrico().verificaUsuario(codigo, digitais);
            codigoUsuario = codigo;
        } else {
            // Identification mode: a status message is shown while the reader looks up the owner
            // of the fingerprint.
            setMensagem(CancelaOperacaoAcao.decodeString(""));
            codigoUsuario = getPC().getLeitorBiometrico().identificaUsuario(digitais).getCodigo();
        }
        // The user is loaded by code even after a match, so an account with a critique is still
        // refused, with the critique as its message.
        UsuarioPdv usuarioPdv = UsuarioPdv.getUsuarioPeloCodigo(codigoUsuario, tipoVerificacao, getPC());
        if (usuarioPdv.isCriticado()) {
            throw new UnicoMensagemUsuarioException(DownloadArquivo.decodeString(""),
                    usuarioPdv.getCritica());
        } else if ((usuarioPdv.getCodigo().equals(getPC().getUsuario().getCodigo())) && solicitarOutroSupervisor) {
        	// When solicitarOutroSupervisor is set, the logged-in user's own fingerprint does not
        	// count: a match on the same code as getPC().getUsuario() is refused.
        	throw new UnicoMensagemUsuarioException(CancelaOperacaoAcao.decodeString(""), DownloadArquivo.decodeString(""));
        }
        // The result is stored before the dialog is hidden, so it is already set when the dialog
        // disappears.
        usuario = usuarioPdv;
        this.setVisible(false);
    }

    /**
     * An empty message hides the label instead of leaving a blank line; mensagem must not be null,
     * since isEmpty is called on it.
     */
    private void setMensagem(String mensagem) {
        if (mensagem.isEmpty()) {
            lblMensagem.setVisible(false);
        } else {
            lblMensagem.setVisible(true);
            lblMensagem.setText(mensagem);
        }
    }

    /**
     * Called from the reading thread's finally and from the Cancel and manual-login buttons, so it
     * may run twice for one reading. Does nothing when getLeitorBiometrico returns null, and a
     * failure to finalize is only logged, never thrown, so closing the dialog cannot fail on it.
     */
    private synchronized void cancelarLeituraBiometrica() {
        if (getPC().getLeitorBiometrico() != null) {
            try {
                getPC().getLeitorBiometrico().finalizar();
            } catch (UnicoMensagemUsuarioException ex) {
                getPC().getLog().escreve("", ex.getMessage());
            }
        }
    }

    /**
     * Null after Cancel, after manual login, or while no reading has succeeded.
     */
    public UsuarioPdv getUsuario() {
        return this.usuario;
    }
    
    public boolean isLoginConvencional() {
    	return loginConvencional;
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        lblOperador = new JLabel();
        txtOperador = new TextInput(60);
        btnCancelar = new Button();
        lblMensagem = new JLabel();
        lblMensagemDigital = new JLabel();
        btnLeitura = new Button();
        btnAutenticacaoManual = new Button();
        jScrollPane1 = new JScrollPane();
        txtMensagem = new JTextArea();

        // The window's close button does nothing, so the dialog ends only through a successful
        // reading, Cancel, Esc or manual login.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        lblOperador.setFont(new Font(CancelaOperacaoAcao.decodeString(""), 1, 14)); // NOI18N
        lblOperador.setText(DownloadArquivo.decodeString(""));

        txtOperador.setFont(new Font(CancelaOperacaoAcao.decodeString(""), 1, 14)); // NOI18N
        txtOperador.setPreferredSize(new Dimension(120, 23));

        btnCancelar.setFont(new Font(DownloadArquivo.decodeString(""), 1, 14)); // NOI18N
        btnCancelar.setText(CancelaOperacaoAcao.decodeString(""));
        btnCancelar.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        lblMensagem.setFont(new Font(DownloadArquivo.decodeString(""), 1, 16)); // NOI18N
        // Red, centred text for the errors and status set by setMensagem.
        lblMensagem.setForeground(new Color(255, 0, 0));
        lblMensagem.setHorizontalAlignment(SwingConstants.CENTER);
        lblMensagem.setText(CancelaOperacaoAcao.decodeString(""));
        lblMensagem.setFocusable(false);

        lblMensagemDigital.setFont(new Font(DownloadArquivo.decodeString(""), 1, 16)); // NOI18N
        lblMensagemDigital.setHorizontalAlignment(SwingConstants.CENTER);
        lblMensagemDigital.setText(CancelaOperacaoAcao.decodeString(""));

        btnLeitura.setFont(new Font(DownloadArquivo.decodeString(""), 1, 14)); // NOI18N
        btnLeitura.setText(CancelaOperacaoAcao.decodeString(""));
        // Created disabled because the constructor already starts a reading; the error path in
        // iniciaThreadDigital enables it again.
        btnLeitura.setEnabled(false);
        btnLeitura.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                btnLeituraActionPerformed(evt);
            }
        });

        btnAutenticacaoManual.setFont(new Font(DownloadArquivo.decodeString(""), 1, 14)); // NOI18N
        btnAutenticacaoManual.setText(CancelaOperacaoAcao.decodeString(""));
        btnAutenticacaoManual.addActionListener(new ActionListener() {

            @Override
			public void actionPerformed(ActionEvent evt) {
                btnAutenticacaoManualActionPerformed(evt);
            }
        });

        // The caller's message is read-only and kept out of the focus cycle.
        txtMensagem.setEditable(false);
        txtMensagem.setColumns(20);
        txtMensagem.setFont(new Font(DownloadArquivo.decodeString(""), 1, 16)); // NOI18N
        txtMensagem.setRows(5);
        txtMensagem.setFocusable(false);
        txtMensagem.setMargin(new Insets(4, 4, 4, 4));
        jScrollPane1.setViewportView(txtMensagem);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jScrollPane1)
                .addComponent(lblMensagem, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 611, Short.MAX_VALUE)
                .addComponent(lblMensagemDigital, GroupLayout.DEFAULT_SIZE, 611, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(lblOperador)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtOperador, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                .addComponent(btnLeitura, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnAutenticacaoManual)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCancelar)))
                .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 157, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblOperador)
                .addComponent(txtOperador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblMensagemDigital)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblMensagem)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(btnLeitura, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.LEADING, layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(btnAutenticacaoManual, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(btnCancelar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
                );

        pack();
    }//GEN-END:initComponents

    /**
     * Esc behaves exactly like Cancel.
     */
    @Override
    public void escPressionado() {
        btnCancelarActionPerformed(null);
    }

    /**
     * Marks the dialog cancelled before finalizing the reader, so a reading thread that fails
     * afterwards skips updating the controls.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        cancelado = true;
        cancelarLeituraBiometrica();
        this.dispose();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Disables the button and changes its text before starting the new thread, so it cannot be
     * pressed again while this reading runs.
     */
    private void btnLeituraActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnLeituraActionPerformed
        btnLeitura.setEnabled(false);
        btnLeitura.setText(CancelaOperacaoAcao.decodeString(""));
        iniciaThreadDigital();
    }//GEN-LAST:event_btnLeituraActionPerformed

    /**
     * Ends the dialog without a user and raises the flag read through isLoginConvencional; the
     * reader is finalized as on Cancel.
     */
    private void btnAutenticacaoManualActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAutenticacaoManualActionPerformed
        loginConvencional = true;
        cancelarLeituraBiometrica();
        this.dispose();
    }//GEN-LAST:event_btnAutenticacaoManualActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnAutenticacaoManual;
    private JButton btnCancelar;
    private JButton btnLeitura;
    private JScrollPane jScrollPane1;
    private JLabel lblMensagem;
    private JLabel lblMensagemDigital;
    private JLabel lblOperador;
    private JTextArea txtMensagem;
    private JTextField txtOperador;
// End of variables declaration//GEN-END:variables
}
