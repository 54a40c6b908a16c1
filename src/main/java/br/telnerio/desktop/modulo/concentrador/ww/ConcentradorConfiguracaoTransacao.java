/*
 * Wraps ConcentradorConfiguracaoView in a transaction window bound to ConcentradorConfiguracaoRN.
 * Saving collects the integration type, the configuration and point table rows and the points
 * marked for deletion from the view, then hands them to the RN in a single call. After the save,
 * the sequence update dialog is opened.
 */
package br.telnerio.desktop.modulo.concentrador.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.concentrador.TipoIntegracaoConcentrador;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorConfiguracaoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

import unnamed.Decodificador;

public class ConcentradorConfiguracaoTransacao extends JanelaTransacao<ConcentradorConfiguracaoView> {

    public static final long serialVersionUID = 9153878240837213212L;

    public ConcentradorConfiguracaoTransacao() {
        super(null, Decodificador.decodifica(""));
        setFormPanel(new ConcentradorConfiguracaoView());
        setRegraNegocio(ConcentradorConfiguracaoRN.getInstance());
    }

    @Override
    protected void grava(final Sessao sessao) throws UnicoMensagemUsuarioException {
        // Every value is read from the form at save time, and the tables' data sources are passed
        // as untyped lists.
        TipoIntegracaoConcentrador tipoIntegracao = (TipoIntegracaoConcentrador) getFormPanel().getComboTipoIntegracao().getValor();
        List configuracoes = getFormPanel().getTableConfiguracao().getFonteDados();
        List pontos = getFormPanel().getTablePontos().getFonteDados();
        List pontosParaExcluir = getFormPanel().getPontosParaExcluir();
        ConcentradorConfiguracaoRN.getInstance().gravarConfiguracoes(Contexto.getInstance().getSessao(), tipoIntegracao, configuracoes, pontos, pontosParaExcluir);
    }

    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        // super.depoisGravar() runs first, so the base transaction's post-save steps complete
        // before the sequences dialog opens.
        super.depoisGravar();
        new ConcentradorAtualizacaoSequencesView().setVisible(true);
    }
}
