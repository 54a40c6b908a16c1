/*
 * Builds block C for profile B of SPED Fiscal by overriding gerarLayoutBlocoC and appending
 * records, through addRegistro, in output order. It walks GeradorSpedFiscalModel in this order:
 * valid C100 documents with their subtree, unused pre-printed C100s, C300 summaries with C310 and
 * C320/C321 lines, and C400 equipment with date-sorted C405 reductions. Under the reductions, C420
 * totalizers carry C425 item summaries. Valid C500s and C860s with their C890 lines follow, and
 * C990 ends the block. The JB export switch, the final date and the branch's SPED parameters
 * choose the optional records and the item numbering.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC001;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC190;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC195;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC197;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC300;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC320;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC400;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC405;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC420;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC425;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC500;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC860;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC890;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC990;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ArquivoSpedFiscalPerfilB extends ArquivoSpedFiscal {

    public ArquivoSpedFiscalPerfilB(GeradorSpedFiscalModel model) {
        super(model);
    }

    @Override
    protected void gerarLayoutBlocoC() throws UnicoMensagemUsuarioException {
        this.addRegistro(new RegistroC001(this.isBlocoCContemInformacao()));
        for (RegistroC100 r100 : getModel().getRegistrosC100().values()) {
            // A C100 left out (no situation, or invalid) goes with all its children.
            if (!this.isRegistroValido(r100)) continue;
            this.addRegistro(r100);
            this.addRegistro(r100.getRegistroC101());
            // The complementary-information children are written only when the complementary
            // record exists.
            if (r100.getInformacaoComplementar() != null) {
                this.addRegistro(r100.getInformacaoComplementar());
                this.addRegistro(r100.getInformacaoComplementar()
                        .getDocumentosArrecadacao());
                this.addRegistro(r100.getInformacaoComplementar()
                        .getDocumentosFiscaisReferenciados());
                this.addRegistro(r100.getInformacaoComplementar()
                        .getCuponsFiscaisReferenciados().values());
                this.addRegistro(r100.getInformacaoComplementar()
                        .getLocaisColetaEntrega());
                this.addRegistro(r100.getInformacaoComplementar()
                        .getSatsReferenciados());
            }
            if (r100.getInformacoesImportacao() != null) {
                this.addRegistro(r100.getInformacoesImportacao());
            }
            if (r100.getRegistroC130() != null) {
                this.addRegistro(r100.getRegistroC130());
            }
            if (r100.getFatura() != null) {
                this.addRegistro(r100.getFatura());
                this.addRegistro(r100.getFatura().getParcelas());
            }
            if (r100.getVolumeTransportado() != null) {
                this.addRegistro(r100.getVolumeTransportado());
            }

            // na exportacao JB, renumera os itens incluindo os de encerramento e de NFC-e
            List<RegistroC170> itens = new ArrayList<RegistroC170>();
            // With JB export, regular, closing-only and NFC-e items are numbered in that order.
            // For example, 2 regular, 0 closing and 1 NFC-e item become 1, 2 and 3. The numbers
            // are stored on the item objects; without JB export they are unchanged.
            itens.addAll(r100.getItens());

            if (getModel().isExportacaoJB()) {
                itens.addAll(r100.getItensApenasParaEncerramento());
                itens.addAll(r100.getItensNFCeExportacaoContabilidade());

                int seq = 0;
                for (; seq < itens.size(); seq++) {
                    itens.get(seq).setSequenciaItem(seq + 1);
                }
            }

            // Only the NFC-e items are written, and they go before the regular C170 lines despite
            // being numbered after them. The closing-only items are not written here.
            if (getModel().isExportacaoJB()) {
                this.addRegistro(r100.getItensNFCeExportacaoContabilidade());
            }

            // Each C170 is followed by its optional ISSQN operation, C175 list, optional C177,
            // C178 and C179, and its C180.
            for (RegistroC170 c170 : r100.getItens()) {
                this.addRegistro(c170);
                if (c170.getOperacaoComISSQ() != null)
                    this.addRegistro(c170.getOperacaoComISSQ());
                this.addRegistro(c170.getRegistrosC175());
                if (c170.getRegistroC177() != null) {
                    this.addRegistro(c170.getRegistroC177());
                }
                if (c170.getRegistroC178() != null) {
                    this.addRegistro(c170.getRegistroC178());
                }
                if (c170.getRegistroC179() != null) {
                    this.addRegistro(c170.getRegistroC179());
                }
                this.addRegistro(c170.getRegistroC180());
            }
            for (RegistroC190 c190 : r100.getCfops().values()) {
                this.addRegistro(c190);
                // C191 is written only when the final date is not before the cutoff from
                // DataHoraFactory.of and the branch parameter allows it.
                if (getModel().getDataFinal().compareTo(DataHoraFactory.of(2019, 1, 1)) >= 0) {
                    if (!getModel().getFilial().getParametroSpedFiscal().isNaoGerarRegistroC191()) {
                        this.addRegistro(c190.getRegistroC191());
                    }
                }
            }
            // A null or empty C195 map writes nothing; otherwise each C195 is followed by its C197
            // adjustments.
            if (r100.getRegistrosC195() != null
                    && r100.getRegistrosC195().size() > 0) {
                Map<String, RegistroC195> registrosC195 = r100
                        .getRegistrosC195();
                for (Map.Entry<String, RegistroC195> entry : registrosC195
                        .entrySet()) {
                    this.addRegistro(entry.getValue());
                    for (RegistroC197 c197 : entry.getValue().getRegistrosC197()
                            .values()) {
                        this.addRegistro(c197);
                    }
                }
            }
        }
        // registro de pre-impressos inutilizados
        for (RegistroC100 regc100 : getModel().getRegistrosC100Inutilizadas()) {
            // Unused pre-printed C100s skip the validity check and carry no children.
            this.addRegistro(regc100);
        }
        // Each C300 is followed by its C310 values, then each C320 with its own C321 lines.
        for (RegistroC300 registroC300 : getModel().getRegistrosC300()
                .values()) {
            this.addRegistro(registroC300);
            this.addRegistro(registroC300.getRegistrosC310().values());
            for (RegistroC320 c320 : registroC300.getRegistrosC320().values()) {
                this.addRegistro(c320);
                this.addRegistro(c320.getRegistrosC321().values());
            }
        }
        for (RegistroC400 regc400 : getModel().getRegistrosC400().values()) {
            this.addRegistro(regc400);

            // Ordenar Registros C405
            List<RegistroC405> listaC405 = new ArrayList<RegistroC405>(
                    regc400.getReducoesZ().values());
            // The reductions are sorted on a copy by movement date, leaving the model's map order
            // untouched.
            if (listaC405 != null && listaC405.size() > 0) {
                Collections.sort(listaC405,
                        new Comparator<RegistroC405>() {
                            @Override
                            public int compare(RegistroC405 o1,
                                               RegistroC405 o2) {
                                return Util.compararObjetos(
                                        o1.getDataMovimento(), o2.getDataMovimento());
                            }
                        });
            }

            for (RegistroC405 c405 : listaC405) {
                // Reducao Z
                this.addRegistro(c405);
                // Totalizadores parciais da redução - Pis Cofins
                if (!getModel().getFilial().getParametroSpedFiscal().isNaoEnviarPisCofinsSpedFiscal()
                        && (c405.getTotalizacaoPisCofins().getValorPIS().compareTo(BigDecimal.ZERO) > 0
                        || c405.getTotalizacaoPisCofins().getValorCofins().compareTo(BigDecimal.ZERO) > 0)) {
                    this.addRegistro(c405.getTotalizacaoPisCofins());
                }
                // Totalizadores parciais da redução
                for (RegistroC420 regc420 : c405.getTotalizadoresParcial()
                        .values()) {
                    this.addRegistro(regc420);
                    // C425 item summaries are written directly under the C420 totalizer that owns
                    // them.
                    for (RegistroC425 c425 : regc420.getResumoItens().values()) {
                        this.addRegistro(c425);
                    }
                }
                // Tributacoes da reducao Z
                this.addRegistro(c405.getTributacoes().values());
            }
        }
        for (RegistroC500 registroC500 : getModel().getRegistrosC500().values()) {
            // An invalid C500 is dropped along with its C590 lines.
            if (!this.isRegistroValido(registroC500)) continue;
            this.addRegistro(registroC500);
            this.addRegistro(registroC500.getCfopsC590().values());
        }
        // Each C860 is followed directly by its C890 lines.
        for (RegistroC860 registroC860 : getModel().getRegistrosC860().values()) {
            this.addRegistro(registroC860);
            for (RegistroC890 c890 : registroC860.getC890().values()) {
                this.addRegistro(c890);
            }

        }

        this.addRegistro(new RegistroC990(getModel().getLinhasBlocoC() + 1));
    }

}
