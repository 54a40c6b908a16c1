/*
 * Sped view whose parameter panel has only the period, finalidade, file-name and path section,
 * with no Bloco K form. gerarRemessa runs the average-cost checks for the session's filial and
 * then calls GeracaoSpedFiscalRN.geraArquivo. Two things differ from the Bloco K variant: the
 * inventory lookup passes true as its third argument, and the literals after exportarBloco_D are
 * swapped.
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
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderA;

public class GeracaoSpedFiscalDRCSTView extends GeracaoSpedFiscalView {

    public GeracaoSpedFiscalDRCSTView() {
        super(XorStringDecoderA.decryptWithFixedKey(""));
    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        // A new panel is built on every call, with one section. The size arguments are 50, 35, 50
        // and 3, the same as in the Bloco K variant.
        UnicoFormPanel fp = new UnicoFormPanel();
        UnicoForm f1 = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        f1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodo(), 50, true);
        f1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getCbxFinalidadeArquivo(), 35, true);
        f1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNomeArquivo(), 50, false);
        f1.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBtnEscolherCaminho(), 3, true);

        fp.add(XorStringDecoderA.decryptWithFixedKey(""), f1, true);

        return fp;
    }

    @Override
    protected Remessa gerarRemessa(LocalDate dataInicial, LocalDate dataFinal,
                                   String caminhoDestino, FinalidadeArquivo finalidadeArquivo,
                                   boolean apenasAtivos, TipoCalculoCusto tipoCalculoCusto,
                                   MotivoInventario motivoInventario, LocalDate dataInventario,
                                   TipoGeracaoInventario tipoGeracaoInventario,
                                   boolean incluirInventarioZerado, boolean incluirSaldoNegativo,
                                   Sessao sessao, boolean exportarSubstituicao,
                                   List<TipoProduto> tiposProdutoIncluir,
                                   List<TipoProduto> tiposProdutoExcluir,
                                   boolean exportarBloco_C, boolean exportarBloco_D,
                                   boolean exportarBloco_E, boolean exportarBloco_G,
                                   boolean exportarBloco_H, boolean exportarBloco_K,
                                   TipoBlocoK tipoBlocoK, List<Tipo1601> tipos1601,
                                   TipoOperacao1601 tipoOperacao1601,
                                   TipoImpressao1601 tipoImpressao1601) throws UnicoMensagemUsuarioException {

        // A single-element filial list taken from the Contexto session; it limits every
        // validarCustoMedio call below.
        ArrayList filiais = new ArrayList<>(Collections.singletonList(Contexto.getInstance().getSessao().getFilial()));

        // FINAL_PERIODO checks one day, dataInventario to dataInventario. Generation types other
        // than FINAL_PERIODO and CADASTRO perform no cost check.
        if (tipoGeracaoInventario == TipoGeracaoInventario.FINAL_PERIODO) {
            CustoMedioDiarioRN.getInstance().validarCustoMedio(tipoCalculoCusto, dataInventario, dataInventario, filiais);
        } else if (tipoGeracaoInventario == TipoGeracaoInventario.CADASTRO) {
            // The third argument is true here, where the other two views pass false. Each
            // inventory returned is checked on its own date with its own tipoCalculo. An exception
            // from a check stops generation.
            List<InventarioSped> listaInventarios = InventarioSpedRN.getInstance().buscaListaPorPeriodo(dataInicial, Contexto.getInstance().getSessao().getFilial().getId(), true);

            if (!Util.listNullOrEmpty(listaInventarios)) {
                for (InventarioSped inventario : listaInventarios) {
                    CustoMedioDiarioRN.getInstance().validarCustoMedio(inventario.getTipoCalculo(), inventario.getDataInventario(), inventario.getDataInventario(), filiais);
                }
            }
        }

        // The literals after exportarBloco_D are false, true, the reverse of the Bloco K view, and
        // exportarBloco_E is passed through. exportarSubstituicao comes before
        // incluirSaldoNegativo, unlike the signature, and the final argument is false.
        return GeracaoSpedFiscalRN.getInstance().geraArquivo(dataInicial, dataFinal, caminhoDestino, finalidadeArquivo, apenasAtivos, tipoCalculoCusto, motivoInventario, dataInventario, tipoGeracaoInventario, incluirInventarioZerado, exportarSubstituicao, incluirSaldoNegativo, sessao, true, tiposProdutoIncluir, tiposProdutoExcluir, exportarBloco_C, exportarBloco_D, false, true, exportarBloco_E, exportarBloco_G, exportarBloco_H, exportarBloco_K, tipoBlocoK, tipos1601, tipoOperacao1601, tipoImpressao1601, false);
    }
}
