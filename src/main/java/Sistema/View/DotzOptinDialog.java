package Sistema.View;

import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TelefoneInput;
import Sistema.Componentes.TextInput;
import Sistema.Tef.Elgin.ElginTefResult;
import Sistema.WS.PedidoAutorizacaoEcf;
import Sistema.evlarix.selfservice.controller.SelfServiceController;

import bemajava.BemaString;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.integracaodotz.ClientDotz;
import br.telnerio.commons.core.integracaodotz.ClientDotzFactory;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Classe que representa um dialog que contenha campos padroes de CPF/CNPJ e Telefone.
 */
public abstract class DotzOptinDialog extends Dialog {

    // Componentes.
    private TextInput textCpfCnpj;
    private TelefoneInput textTelefone;
    private Button botaoAcao, botaoCancelar;

    // Atributo de verificacao para cancelamento.
    private boolean cancelado;

    // Metodos abstratos.
    protected abstract FormPanel getFormPanel();
    protected abstract String getDescricaoBotaoAcao();
    protected abstract void invocarMetodoClient(ClientDotz client, String token, String cpfCnpj, String telefone) throws UnicoMensagemUsuarioException;

    public DotzOptinDialog(String titulo) {
        // Dialog.
        super(getPC().getFrame(), titulo);

        // Inicia os componentes.
        initComponents();
    }

    protected void initComponents() {

        setModal(true);

        // Organiza os paineis e componentes.
        getContentPane().setLayout(new BorderLayout(5, 5));
        getContentPane().add(getFormPanel(), SelfServiceController.IIiIiiiIIIII(""));
        getContentPane().add(getPanelBotoes(), BemaString.IIiIiiiIIIII(""));

        // Redimensiona de acordo com os paineis.
        this.pack();
        setLocationRelativeTo(null);

    }

    /**
     * @return Painel de botoes do dialog.
     */
    private RoundedPanel getPanelBotoes() {

        // Instancia o painel.
        RoundedPanel panelBotoes = new RoundedPanel();
        panelBotoes.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // Adiciona os botoes.
        panelBotoes.add(getBotaoAcao());
        panelBotoes.add(getBotaoCancelar());

        return panelBotoes;
    }

    /**
     * @return Field de CPF/CNPJ.
     */
    public TextInput getTextCpfCnpj() {

        if (textCpfCnpj == null) {
            textCpfCnpj = new TextInput(18);
            textCpfCnpj.setColumns(15);
            textCpfCnpj.addFocusListener(new FocusAdapter() {

                @Override
                public void focusGained(final FocusEvent evento) {

                    String cpfCnpj;

                    // Desformatar o texto
                    if (!Util.stringNullOrEmpty(cpfCnpj = textCpfCnpj.getText())) {
                        cpfCnpj = Util.apenasNumeros(cpfCnpj);
                        textCpfCnpj.setText(cpfCnpj);
                    }
                }

                @Override
                public void focusLost(final FocusEvent evento) {

                    String cpfCnpj, textoFormatado;

                    // Formatar o texto
                    cpfCnpj = textCpfCnpj.getText();

                    if (cpfCnpj.length() <= 11) {
                        textoFormatado = Util.formatarString(cpfCnpj, ElginTefResult.IIiIiiiIIIII(""));
                    }
                    else {
                        textoFormatado = Util.formatarString(cpfCnpj, PedidoAutorizacaoEcf.IIiIiiiIIIII(""));
                    }

                    textCpfCnpj.setText(textoFormatado);
                    UtilDesktop.setFocoNoProximoComponente(getTextCpfCnpj());
                }
            });
        }

        return textCpfCnpj;
    }

    /**
     * @return Field de Telefone.
     */
    public TelefoneInput getTextTelefone() {

        if (textTelefone == null) {

            textTelefone = new TelefoneInput(false);
            textTelefone.setPreferredSize(new Dimension(200, textTelefone.getPreferredSize().height));
        }

        return textTelefone;
    }

    /**
     * @return Botao de cancelamento do dialog.
     */
    public Button getBotaoCancelar() {

        if (botaoCancelar == null) {
            botaoCancelar = new Button(SelfServiceController.IIiIiiiIIIII(""));

            botaoCancelar.addActionListener(evento -> {

                // Marca o dialog como cancelado.
                cancelado = true;

                // Fecha o dialog.
                dispose();

            });
        }

        return botaoCancelar;
    }

    /**
     * @return Botao de acao do dialog.
     */
    public Button getBotaoAcao() {

        if (botaoAcao == null) {
            botaoAcao = new Button(getDescricaoBotaoAcao());

            // Anexa o evento de acao.
            botaoAcao.addActionListener(evento -> {
                try {

                    // Dispara a acao.
                    acao();
                }
                catch (UnicoMensagemUsuarioException e) {

                    // Exibe a mensagem para o usuario.
                    getPC().exibeMensagem(e);
                }
            });

        }

        return botaoAcao;
    }

    /**
     * Efetua a acao das classes filhas nesse dialog.
     * @throws UnicoMensagemUsuarioException
     */
    private void acao() throws UnicoMensagemUsuarioException {

        // Recupera a filial.
        Filial filial = getPC().getSessao().getFilial();

        String token;

        // Verifica se existe um token cadastrado.
        if (Util.stringNullOrEmpty(token = PropriedadeRN.getInstance().getPropriedadeString(filial, 835))) {
            throw new UnicoMensagemUsuarioException(BemaString.IIiIiiiIIIII(""), SelfServiceController.IIiIiiiIIIII(""));
        }

        // Cria o client.
        ClientDotz client = ClientDotzFactory.get(filial);
        String cpfCnpj;

        // Recupera o CPF/CNPJ.
        if (Util.stringNullOrEmpty(cpfCnpj = Util.apenasNumeros(getTextCpfCnpj().getText()))) {
            throw new UnicoMensagemUsuarioException(BemaString.IIiIiiiIIIII(""), SelfServiceController.IIiIiiiIIIII(""));
        }

        // Valida o CPF/CNPJ.
        Util.validaCPFCNPJ(2, cpfCnpj);

        // Invoca o metodo do client.
        invocarMetodoClient(client, token, cpfCnpj, Util.apenasNumeros(getTextTelefone().getText()));
    }

    public boolean isCancelado() {
        return cancelado;
    }
}
