/*
 * Runs the Ato Cotepe operations import on screen: it reads its settings from
 * ImportacaoAtoCotepeOperacoesView and checks the chosen file before anything is saved. getModel
 * takes a fresh snapshot of the form each time it is called. validarAntesGravar checks the filter,
 * reads the file with ValidacaoProdutoAtoCotepe and shows the sorted list of problems found in a
 * CriticasOperacaoAtoCotepe panel. If the user accepts, the panel's product, unit, package and
 * payment-method mappings are copied into the model. If not, an exception stops the save.
 */
package evdemex.view.importacao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import evdemex.importacao.ImportacaoAtoCotepeModel;
import evdemex.importacao.ValidacaoProdutoAtoCotepe;

import unnamed.XorStringDecoderA;

public class ImportacaoAtoCotepeOperacoesTransacao extends ImportacaoAtoCotepeTransacao<ImportacaoAtoCotepeOperacoesView> {

    /**
     * The superclass receives the title and the view, and the save button is then given its own
     * label and tooltip.
     */
    public ImportacaoAtoCotepeOperacoesTransacao() {
        super(XorStringDecoderA.decode(""), new ImportacaoAtoCotepeOperacoesView());
        getBtnGravar().setToolTipText(XorStringDecoderA.decode(""));
        getBtnGravar().setText(XorStringDecoderA.decode(""));

    }

    @Override
    protected String getEncoding() {
        return getFormPanel().getComboEncode().getTextoSelecionado();
    }

    @Override
    protected ImportacaoAtoCotepeModel getModel() {
        // Each call builds a new model, so later edits to the form are not seen by a model that
        // was built earlier.
        int pdv = getFormPanel().getTextPdv().getValor().intValue();
        ImportacaoAtoCotepeModel model = new ImportacaoAtoCotepeModel();
        model.setPdv(pdv);
        model.setSessao(Contexto.getInstance().getSessao());
        model.setIncidenciaDescontoIss(getFormPanel().getComboDescontoSubTotalIncideIss().getSelectedIndex());
        model.setAssociarPorReferencia(getFormPanel().getChkAssociarPorReferencia().isSelected());
        model.setGerarCodigoProdutoNaoCadastrado(getFormPanel().getChkGerarCodigoProdutoNaoCadastrado().isSelected());
        model.setAtualizarCupomDivergente(getFormPanel().getChkAtualizarCupomDivergente().isSelected());
        // Each end of the period falls back to the file's own period on its own. With a filter
        // start left empty and a filter end of 31 May, the start comes from the file and the end
        // stays 31 May.
        model.setDataInicial(getFormPanel().getFiltroPeriodo().getDataInicial() != null ? getFormPanel().getFiltroPeriodo().getDataInicial() : getFormPanel().getPeriodoArquivo().getDataInicial());
        model.setDataFinal(getFormPanel().getFiltroPeriodo().getDataFinal() != null ? getFormPanel().getFiltroPeriodo().getDataFinal() : getFormPanel().getPeriodoArquivo().getDataFinal());
        model.setCooFiltro(getFormPanel().getCoo().getValor().longValue());
        // The filter type is the index of the selected radio button in the grouping group, and
        // index 2 is the one that needs a COO.
        model.setTipoFiltro(getFormPanel().getButtonGroupAgrupamento().getIndexSelecionado());
        return model;
    }

    @Override
    protected void validarAntesGravar(ImportacaoAtoCotepeModel model, Remessa rem) throws UnicoMensagemUsuarioException {
        // Filter type 2 needs a COO: a null or 0 COO throws before the file is read.
        if(model.getTipoFiltro() == 2 && (model.getCooFiltro() == null || model.getCooFiltro() == 0)){
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        if (!Util.apenasNumeros(getFormPanel().getCnpjUsuario().getValorString()).equalsIgnoreCase(Util.apenasNumeros(Contexto.getInstance().getFilial().getCnpj()))){
        }
        ValidacaoProdutoAtoCotepe validacao = new ValidacaoProdutoAtoCotepe(model, this.getEncoding());

        Malote malote = rem.getMalote();
        // Reading the file has no known length, so the progress bar is set to indeterminate while
        // leArquivo runs.
        model.getProgresso().setProgressoIndeterminado(true);
        validacao.leArquivo(malote, "");
        List<ItemCriticaImportacaoXmlNfe> criticas = validacao.getListCriticas();
        // Ordena pela acao escolhida (decrescente) e depois pelo tipo de critica
        Collections.sort(criticas, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ItemCriticaImportacaoXmlNfe s1 = (ItemCriticaImportacaoXmlNfe) o1;
                ItemCriticaImportacaoXmlNfe s2 = (ItemCriticaImportacaoXmlNfe) o2;
                // s2 is compared before s1, so the chosen actions run in descending order of
                // description, while the critique types inside each action stay ascending.
                int result = s2.getAcaoEscolhida().getDescricao().compareTo(s1.getAcaoEscolhida().getDescricao());
                if (result != 0) {
                    return result;
                } else {
                    return s1.getTipoCriticaImportacaoXmlNfe().getDescricao().compareTo(s2.getTipoCriticaImportacaoXmlNfe().getDescricao());
                }
            }
        });
        CriticasOperacaoAtoCotepe painel = new CriticasOperacaoAtoCotepe(criticas, validacao.getMeiosPagamento(), getModel().isGerarCodigoProdutoNaoCadastrado());
        painel.setVisible(true);
        // The mappings are copied into the model only on confirmation, because the later save
        // relies on them.
        if (painel.isOk()) {
            if (model.isAtualizarCupomDivergente()) {
                // A failure to record the event is only logged and does not stop the import.
                try {
                    EventoSistemaRN.getInstance().gravaEvento(Contexto.getInstance().getSessao(), false, CategoriaEventoSistema.IMPORTACAO_ATO_COTEPE, XorStringDecoderA.decode(""));
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.logar(ex);
                }
             
            }
            model.setMapProdutos(painel.getMapProdutos());
            model.setMapUnidades(painel.getMapUnidadeMedida());
            model.setMapEmbalagem(painel.getMapEmbalagem());
            model.setMapMeiosPagamento(painel.getTableMeioPagamento().getMapMeioPagamentos());
        } else {
            // Cancelling the panel throws, so validarAntesGravar never returns normally without
            // the mappings set.
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

}
