/*
 * Edits the single Scanntech configuration record in a desktop transaction window and, after each
 * save, refreshes the related promotion data. Loading fills the form and turns the Base64-stored
 * passwords back into plain text. Saving encodes them again and persists any branches edited on
 * the form. The trocouCodigoEmpresa flag carries the company-code comparison from grava to
 * depoisGravar, so grava must run first.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.ConfiguracaoScanntech;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoScanntechCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.download.BuscaPromocaoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.download.RetornoProcessamentoPromocaoScanntech;
import br.telnerio.commons.modulo.pdv.promocaoscanntech.tokenizacao.TokenizacaoCpf;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ProcessoManager;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Cursor;
import java.util.Base64;
import java.util.Objects;

import unnamed.XorStringDecoderA;

/**
 * The getBytes calls use the platform default charset, so non-ASCII passwords come back intact
 * only when they are read under the same default charset they were saved with.
 */
@SuppressFBWarnings(value = "DM_DEFAULT_ENCODING", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class ConfiguracaoScanntechTransacao extends JanelaTransacao<ConfiguracaoScanntechView> {

    /**
     * Starts false and stays false when no earlier configuration exists.
     */
    boolean trocouCodigoEmpresa;

    public ConfiguracaoScanntechTransacao() throws UnicoMensagemUsuarioException {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        setFormPanel(new ConfiguracaoScanntechView());
        setRegraNegocio(ConfiguracaoScanntechCommonRN.getInstance());

        // Only one configuration is expected, so it is fetched directly rather than chosen by the
        // user; when none exists, a null id is bound for a new record.
        ConfiguracaoScanntech config = ConfiguracaoScanntechCommonRN.getInstance().buscar(false);
        if (config != null) {
            this.setIdBinding(config.getId());
        } else {
            this.setIdBinding(null);
        }
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        super.setIdBinding(id);

        ConfiguracaoScanntech obj = ConfiguracaoScanntechCommonRN.getInstance().buscarPorId((Long) id);
        if (obj != null) {
            // The stored password is Base64, e.g. "YWJj" decodes to "abc"; it must be non-null
            // here, while the tokenization password is optional and only shown when present.
            getFormPanel().getTxtSenha().setText(Util.byteArrayToString(Base64.getDecoder().decode(obj.getSenha().getBytes())));
            if (!Util.stringNullOrEmpty(obj.getSenhaTokenizacao())) {
                getFormPanel().getTxtSenhaTokenizacao().setText(Util.byteArrayToString(Base64.getDecoder().decode(obj.getSenhaTokenizacao().getBytes())));
            }
        }
    }

    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        ConfiguracaoScanntech config = (ConfiguracaoScanntech) super.getObjeto();
        // Reverses the load step, e.g. typed "abc" is stored as "YWJj".
        config.setSenha(Base64.getEncoder().encodeToString(getFormPanel().getTxtSenha().getValorString().getBytes()));
        // An empty tokenization password is not set here, so the object keeps whatever
        // super.getObjeto returned for it.
        if (!Util.stringNullOrEmpty(getFormPanel().getTxtSenhaTokenizacao().getValorString())) {
            config.setSenhaTokenizacao(Base64.getEncoder().encodeToString(getFormPanel().getTxtSenhaTokenizacao().getValorString().getBytes()));
        }

        // Every call to getObjeto saves the edited branches and refreshes them in the context, and
        // grava calls it too.
        for (Filial filial : ((ConfiguracaoScanntechView) getFormPanel()).getFilialsAlteradas()) {
            FilialRN.getInstance().alterar(filial, Contexto.getInstance().getSessao());
            atualizaContextoFilial(filial);
        }

        return config;
    }

    @Override
    protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
        // The old record must be read before super.grava overwrites it.
        ConfiguracaoScanntech configAnterior = ConfiguracaoScanntechCommonRN.getInstance().buscar(false);
        // Objects.equals treats two null codes as equal; an old code "10" against a new "12" sets
        // the flag.
        trocouCodigoEmpresa = configAnterior != null && !Objects.equals(configAnterior.getCodigoEmpresa(), ((ConfiguracaoScanntech) getObjeto()).getCodigoEmpresa());

        super.grava(sessao);
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        // Old CRM promotion data is cleared only when the company code changed.
        if (trocouCodigoEmpresa) {
            PromocaoRN.getInstance().limparDadosPromocaoCRMScanntech();
        }

        // A CPF token is generated after every save, using the configuration that
        // buscarConfiguracaoValidaCRM returns.
        TokenizacaoCpf tokenizacao = new TokenizacaoCpf(Contexto.getInstance().getSessao(), ConfiguracaoScanntechCommonRN.getInstance().buscarConfiguracaoValidaCRM());
        tokenizacao.geraToken();

        super.depoisGravar();

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        ProcessoManager processo = new ProcessoManager(XorStringDecoderA.decryptWithFixedKey(""));

        processo.setProcessarListener(() -> {
            ConfiguracaoScanntechCommonRN rn = ConfiguracaoScanntechCommonRN.getInstance();
            BuscaPromocaoScanntech promocaoScanntech = new BuscaPromocaoScanntech(Contexto.getInstance().getSessao(), rn.buscarConfiguracaoValida());

            RetornoProcessamentoPromocaoScanntech r = promocaoScanntech.acaoManual();
            // The report is shown only when both the result and its report are present.
            if ((r != null) && (r.getRelatorio() != null)) {
                JanelaRelatorio.visualizar(true, r.getRelatorio().getRemessa(), null);
            }

            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            // Returning null gives the process no result, and no listener is set to handle
            // completion.
            return null;
        });

        processo.setProcessadoListener(null);
        processo.iniciar();
        setCursor(Cursor.getDefaultCursor());
    }

}
