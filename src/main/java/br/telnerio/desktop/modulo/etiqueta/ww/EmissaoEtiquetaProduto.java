/*
 * Label-printing window for products: each constructor builds an EmissaoEtiquetaProdutoView around
 * the same ModeloEtiquetaProduto field, fed from a different source such as a price list, invoice
 * items with price change schedules, a promotion, production records or plain lists. imprimir
 * later fills that shared model with the chosen label model and the view's labels. It validates
 * the form, zeroes weights when the weight box is off, and prints through Jasper or a native
 * driver depending on whether the model has a script. Then, in one transaction, it saves user
 * preferences, records the emission date, restores the weights and commits.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EtiquetaProduroInterface;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.Precificado;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaProduto;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaDriverNativoRelatorio;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaJasperRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.sistema.JanelaRelatorio;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

@SuppressWarnings("rawtypes")
public class EmissaoEtiquetaProduto extends JanelaRelatorio<EmissaoEtiquetaProdutoView> {

    public static final long serialVersionUID = -3077371578249250354L;

    /**
     * One model instance is handed to whichever view the constructor creates. imprimir sets its
     * label model and labels just before printing, and both report builders read the labels from
     * here.
     */
    private final ModeloEtiquetaProduto model = new ModeloEtiquetaProduto();

    /**
     * When both lists are null the view gets nulls through its three-argument form, with the model
     * in the middle. If only one is null, the call still goes through the list form with that null
     * passed on.
     */
    @SuppressWarnings("unchecked")
    public EmissaoEtiquetaProduto(final List<Precificado> precificados, final List<? extends EtiquetaProduroInterface> etiquetas) {
        super(null, XorStringDecoderA.decryptWithFixedKey(""),
                false);
        if (precificados == null && etiquetas == null) {
            setFormPanel(new EmissaoEtiquetaProdutoView(null, model, null));
        } else {
            setFormPanel(new EmissaoEtiquetaProdutoView(precificados, etiquetas, model));
        }
    }

    public EmissaoEtiquetaProduto(final Long pautaPreco, final Long formatoEmissao) {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), false);
        setFormPanel(
                new EmissaoEtiquetaProdutoView(pautaPreco, model, formatoEmissao));
    }

    public EmissaoEtiquetaProduto(final List<NotaFiscalItem> itens, final List<ProgramacaoAlteracaoPrecoItem> programacoes, final boolean considerarFilial) {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), false);
        setFormPanel(
                new EmissaoEtiquetaProdutoView(itens, programacoes, model, considerarFilial));
    }

    public EmissaoEtiquetaProduto(final Promocao promocao, final boolean consideraFilial) {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), false);
        setFormPanel(new EmissaoEtiquetaProdutoView(promocao, consideraFilial, model));
    }

    public EmissaoEtiquetaProduto(final List<RegistroProducaoItem> itens) {
        super(null, XorStringDecoderA.decryptWithFixedKey(""), false);
        setFormPanel(new EmissaoEtiquetaProdutoView(itens, model));
    }

    @Override
    protected void imprimir() throws UnicoMensagemUsuarioException {
        // This check runs first: without a chosen label model nothing is looked up, printed or
        // written.
        final Long idEtiqueta = (Long) getFormPanel().getComboModeloEtiqueta().getValor();
        if (idEtiqueta == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }

        // An empty label list also stops here, before any lookup, print or transaction.
        if (((EmissaoEtiquetaProdutoView) getFormPanel()).getEtiquetas().isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }

        // The full model is read again from the id on every print; its script field later picks
        // the print path.
        final ModeloEtiqueta modeloEtiqueta = ModeloEtiquetaRN.getInstance()
                                                               .buscarPorId(idEtiqueta, true);

        final Long idCondicaoPagamento = getFormPanel().getComboCondicaoPagamento()
                                                       .getValorLong();
        // This is a raw map, covered by the class-level rawtypes suppression. It carries the
        // selected price list and, only when a payment condition is chosen, that condition's
        // record into both report paths.
        final Map parametros = new HashMap();
        parametros.put(XorStringDecoderA.decryptWithFixedKey(""), getFormPanel().getComboPautaPreco()
                                                            .getValor());

        if (idCondicaoPagamento != null) {
            parametros.put(XorStringDecoderA.decryptWithFixedKey(""), CondicaoPagamentoRN.getInstance()
                                                                      .buscarPorId(idCondicaoPagamento));
        }

        // Both setters must run before either print path, since the report builders receive only
        // this model and the parameter map.
        model.setModeloEtiqueta(modeloEtiqueta);
        model.setEtiquetas(((EmissaoEtiquetaProdutoView) getFormPanel()).getEtiquetas());

        // This call passes true and null. If the weight box is off, each table row's weight is
        // saved by product id and then set to zero. If the box is on, an empty map comes back and
        // the later restore call does nothing.
        final Map<Long, BigDecimal> pesosOriginais = verificaCheckEtiquetaComPeso(true, null);

        // A model with a null or empty script goes to Jasper. Any script text selects the native
        // driver path, which also needs a printer name.
        if (Util.stringNullOrEmpty(modeloEtiqueta.getScriptEtiqueta())) {
            imprimeEtiquetaJasper(parametros);
        } else {
            imprimeEtiquetaDriverNativo(parametros);
        }

        // Database work starts only after printing returns without an exception, so a user message
        // from either print method leaves preferences and emission dates unchanged.
        ConnectionSql.inicioTransacao();
        getFormPanel().gravarPreferenciaUsuario();

        // The emission date is recorded for the view's labels under the current session and the
        // selected price list.
        ProdutoRN.getInstance()
                 .atualizaDataEmissaoEtiqueta(Contexto.getInstance()
                                                      .getSessao(),
                                              getFormPanel().getComboPautaPreco()
                                                            .getValor(),
                                              ((EmissaoEtiquetaProdutoView) getFormPanel()).getEtiquetas());

        // The restore runs inside the transaction, after the date update and before commit.
        // Example: rows for products 7 and 9 weighing 1.5 and 2.0 were zeroed earlier and get 1.5
        // and 2.0 back here. A row whose product id is not in the map gets zero.
        verificaCheckEtiquetaComPeso(false, pesosOriginais);

        ConnectionSql.commit();
    }

    // Without the "with weight" option, weights are zeroed before printing and restored afterwards.
    private Map<Long, BigDecimal> verificaCheckEtiquetaComPeso(
            final boolean isancaoImpressao,
            final Map<Long, BigDecimal> mapPesoAnterior) {

        final Map<Long, BigDecimal> pesos = new HashMap<>();

        // When the box is selected nothing changes and pesos stays empty. With the box off, the
        // first branch needs the print flag and no prior map, and the second needs a non-empty
        // prior map. A call with false and a null or empty map therefore changes nothing.
        if (!getFormPanel().getCheckEtiquetaComPeso()
                           .isSelected()) {
            if (isancaoImpressao && mapPesoAnterior == null) {
                ((EmissaoEtiquetaProdutoView) getFormPanel()).getTable()
                                                             .getFonteDados()
                                                             .forEach(e -> {
                                                                 pesos.put(e.getProduto()
                                                                            .getId(), e.getPeso());
                                                                 e.setPeso(BigDecimal.ZERO);
                                                             });

            } else if (!Util.mapNullOrEmpty(mapPesoAnterior)) {
                ((EmissaoEtiquetaProdutoView) getFormPanel()).getTable()
                                                             .getFonteDados()
                                                             .forEach(e -> {
                                                                 e.setPeso(mapPesoAnterior.getOrDefault(e.getProduto()
                                                                                                         .getId(),
                                                                                                        BigDecimal.ZERO));
                                                             });
            }
        }
        // The map holds entries only after the zeroing branch; the restore branch and the
        // selected-box case return it empty.
        return pesos;
    }

    @SuppressWarnings("unchecked")
    private void imprimeEtiquetaJasper(final Map<String, Object> parametros) throws UnicoMensagemUsuarioException {
        // The start row and column come from the form's number fields and are cut to int, so 2.9
        // becomes 2. They are passed to the Jasper builder along with the model and parameters.
        final int linhaInicio = ((EmissaoEtiquetaProdutoView) getFormPanel()).getTxtLinhaInicio()
                                                                             .getValor()
                                                                             .intValue();
        final int colunaInicial = ((EmissaoEtiquetaProdutoView) getFormPanel()).getTxtColunaInicial()
                                                                               .getValor()
                                                                               .intValue();
        // The first argument is the negation of the preview box. No printer name is given, unlike
        // the native path.
        JanelaRelatorio.visualizar(
                !((EmissaoEtiquetaProdutoView) getFormPanel()).getCheckPreVisualizar()
                                                              .isSelected(),
                new EtiquetaJasperRelatorio().getRelatorio(Contexto.getInstance()
                                                                   .getSessao(),
                                                           model,
                                                           parametros,
                                                           linhaInicio,
                                                           colunaInicial),
                null);
    }

    private void imprimeEtiquetaDriverNativo(final Map<String, Object> parametros) throws UnicoMensagemUsuarioException {

        // The printer port field's text is the printer name. Null or empty text stops printing
        // with a user message before any report is built.
        final String nomeImpressora = ((EmissaoEtiquetaProdutoView) getFormPanel()).getTxtPortaImpressora()
                                                                                   .getText();
        if (Util.stringNullOrEmpty(nomeImpressora)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
        }

        // This path always passes true and the printer name, so the preview box has no effect on
        // native printing.
        JanelaRelatorio.visualizar(true,
                EtiquetaDriverNativoRelatorio.getInstance()
                                             .getRelatorio(Contexto.getInstance()
                                                                   .getSessao(),
                                                           model, parametros),
                nomeImpressora);
    }

}
