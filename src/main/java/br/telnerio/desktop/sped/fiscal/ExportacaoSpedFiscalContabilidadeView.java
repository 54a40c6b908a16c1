/*
 * Sped export view that checks average cost for the session's filial before it generates a file,
 * and adds a sufixo CFOP checkbox to the extra-options form. gerarRemessa runs the cost checks for
 * the chosen inventory generation type, then passes every parameter to
 * GeracaoSpedFiscalRN.geraArquivo along with fixed flags and the checkbox state. The form and the
 * checkbox are built lazily and cached, so the checkbox on screen is the same object read during
 * generation.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSped;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.sped.fiscal.FinalidadeArquivo;
import br.telnerio.commons.sped.fiscal.GeracaoSpedFiscalRN;
import br.telnerio.commons.sped.fiscal.MotivoInventario;
import br.telnerio.commons.sped.fiscal.Tipo1601;
import br.telnerio.commons.sped.fiscal.TipoBlocoK;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.fiscal.TipoGeracaoInventario;
import br.telnerio.commons.sped.fiscal.TipoImpressao1601;
import br.telnerio.commons.sped.fiscal.TipoOperacao1601;
import br.telnerio.commons.sped.regranegocio.InventarioSpedRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ExportacaoSpedFiscalContabilidadeView extends GeracaoSpedFiscalView {

    private UnicoForm formOutros;
    private UnicoCheckBox chkExportarSufixoCfop;

    public ExportacaoSpedFiscalContabilidadeView() {
        super(XorStringDecoderA.decryptWithFixedKey(""));
    }

    @Override
    protected Remessa gerarRemessa(LocalDate dataInicial, LocalDate dataFinal, String caminhoDestino, FinalidadeArquivo finalidadeArquivo, boolean apenasAtivos, TipoCalculoCusto tipoCalculoCusto, MotivoInventario motivoInventario, LocalDate dataInventario, TipoGeracaoInventario tipoGeracaoInventario, boolean exportarProdutosZerados, boolean exportarSaldoNegativo, Sessao sessao, boolean invetariosSobreprepostos, List<TipoProduto> tiposProdutoIncluir, List<TipoProduto> tiposProdutoExcluir, boolean exportarBloco_C, boolean exportarBloco_D, boolean exportarBloco_E, boolean exportarBloco_G, boolean exportarBloco_H, boolean exportarBloco_K, TipoBlocoK tipoBlocoK, List<Tipo1601> tipos1601, TipoOperacao1601 tipoOperacao1601, TipoImpressao1601 tipoImpressao1601) throws UnicoMensagemUsuarioException {
        // A one-element list holding the filial of the Contexto session, not of the sessao
        // parameter; every cost check below is limited to that filial.
        ArrayList filiais = new ArrayList<>(Collections.singletonList(Contexto.getInstance().getSessao().getFilial()));

        // FINAL_PERIODO checks a single day, dataInventario to dataInventario, with the cost type
        // chosen on screen; types other than FINAL_PERIODO and CADASTRO skip validation.
        if (tipoGeracaoInventario == TipoGeracaoInventario.FINAL_PERIODO) {
            CustoMedioDiarioRN.getInstance().validarCustoMedio(tipoCalculoCusto, dataInventario, dataInventario, filiais);
        } else if (tipoGeracaoInventario == TipoGeracaoInventario.CADASTRO) {
            // CADASTRO looks up the registered inventories from dataInicial (third argument false)
            // and checks each on its own date and calculation type, so two inventories mean two
            // one-day checks; a null or empty list skips the checks.
            List<InventarioSped> listaInventarios = InventarioSpedRN.getInstance().buscaListaPorPeriodo(dataInicial, Contexto.getInstance().getSessao().getFilial().getId(), false);

            if (!Util.listNullOrEmpty(listaInventarios)) {
                for (InventarioSped inventario : listaInventarios) {
                    CustoMedioDiarioRN.getInstance().validarCustoMedio(inventario.getTipoCalculo(), inventario.getDataInventario(), inventario.getDataInventario(), filiais);
                }
            }
        }

        // Any exception from the checks propagates before this call, so no file is generated. The
        // overlapping-inventory flag is passed before the negative-balance flag, the reverse of
        // the parameter order. The two literals after exportarBloco_D are false, false, and the
        // last argument is the checkbox state.
        return GeracaoSpedFiscalRN.getInstance().geraArquivo(dataInicial, dataFinal, caminhoDestino, finalidadeArquivo, apenasAtivos, tipoCalculoCusto, motivoInventario, dataInventario, tipoGeracaoInventario, exportarProdutosZerados, invetariosSobreprepostos, exportarSaldoNegativo, sessao, true, tiposProdutoIncluir, tiposProdutoExcluir, exportarBloco_C, exportarBloco_D, false, false, exportarBloco_E, exportarBloco_G,
                exportarBloco_H, exportarBloco_K, tipoBlocoK, tipos1601, tipoOperacao1601, tipoImpressao1601, getChkExportarSufixoCfop().isSelected());
    }

    @Override
    public UnicoForm getFormOutros() {
        // Built on the first call and then reused. The five entries have a null second label and
        // numeric size arguments of 100, 70, 100, 70 and 70.
        if (formOutros == null) {
            formOutros = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
            formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckEnviarCodigoBarras0220(), 100, true);
            formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckGeraRegistro1400(), 70, true);
            formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckCartaoCreditoDebito(), 100, true);
            formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getCheckValidarSaltoNumeracao(), 70, true);
            formOutros.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getChkExportarSufixoCfop(), 70, true);
        }

        return formOutros;
    }

    public UnicoCheckBox getChkExportarSufixoCfop() {
        // Keeping one instance matters because gerarRemessa reads the selection through this
        // getter; a new instance would not reflect what the user ticked.
        if (chkExportarSufixoCfop == null) {
            chkExportarSufixoCfop = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkExportarSufixoCfop;
    }
}
