/*
 * Builds block C for profile A of SPED Fiscal by overriding gerarLayoutBlocoC and appending each
 * record, through addRegistro, in the order it must appear. Data comes from GeradorSpedFiscalModel
 * in this order: valid C100 documents with their whole subtree, unused pre-printed C100s, C350
 * notes, C400 equipment with date-sorted C405 Z reductions and COO-sorted C460 coupons, valid
 * C500s and C800s. C990 closes the block. The JB export switch, the final date and the branch's
 * SPED parameters decide which optional records are written and how items are numbered.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC001;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC190;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC195;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC197;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC350;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC400;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC405;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC420;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC460;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC500;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC800;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC850;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC990;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ArquivoSpedFiscalPerfilA extends ArquivoSpedFiscal {

    public ArquivoSpedFiscalPerfilA(GeradorSpedFiscalModel model) {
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
            // The complementary-information children (collection documents, referenced documents,
            // coupons, pickup/delivery places, SATs) are written only when the complementary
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
            // Worked example with JB export: 3 regular items, 1 closing-only item and 2 NFC-e
            // items get sequence numbers 1-3, 4 and 5-6. The numbers are set on the item objects
            // themselves. Without JB export the existing numbers are left untouched.
            itens.addAll(r100.getItens());

            if (getModel().isExportacaoJB()) {
                itens.addAll(r100.getItensApenasParaEncerramento());
                itens.addAll(r100.getItensNFCeExportacaoContabilidade());

                int seq = 0;
                for (; seq < itens.size(); seq++) {
                    itens.get(seq).setSequenciaItem(seq + 1);
                }
            }

            // Only the NFC-e items are written here, ahead of the regular C170 loop, even though
            // they were numbered after the regular and closing-only items. The closing-only items
            // are numbered but not written by this method.
            if (getModel().isExportacaoJB()) {
                this.addRegistro(r100.getItensNFCeExportacaoContabilidade());
            }

            // Each regular C170 is followed by its ISSQN operation when present, its C175 list,
            // the optional C177, C178 and C179, and its C180.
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
                // C191 goes under a C190 only when the period's final date is on or after the
                // cutoff built by DataHoraFactory.of and the branch parameter does not suppress
                // it. Since the check is >= 0, a final date equal to the cutoff qualifies.
                if (getModel().getDataFinal().compareTo(DataHoraFactory.of(2019, 1, 1)) >= 0) {
                    if (!getModel().getFilial().getParametroSpedFiscal().isNaoGerarRegistroC191()) {
                        this.addRegistro(c190.getRegistroC191());
                    }
                }
            }
            // A null or empty C195 map skips this step; otherwise each C195 is followed directly
            // by its C197 adjustments.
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
            // Unused pre-printed documents are written as bare C100 lines, without the validity
            // check or any children.
            this.addRegistro(regc100);
        }
        for (RegistroC350 registroc350 : getModel().getRegistrosC350()
                .values()) {
            this.addRegistro(registroc350);
            this.addRegistro(registroc350.getItens());
            this.addRegistro(registroc350.getCfops().values());
        }
        for (RegistroC400 regc400 : getModel().getRegistrosC400().values()) {
            this.addRegistro(regc400);

            // Ordenar Registros C405
            List<RegistroC405> listaC405 = new ArrayList<RegistroC405>(
                    regc400.getReducoesZ().values());
            // The values are copied into a new list and sorted, so the C405 lines come out by
            // movement date without reordering the model's map. Collections.sort is stable, so
            // ties keep map order.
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
                }
                // Cupons Fiscais Emitidos
                List<RegistroC460> listaC460 = new ArrayList<RegistroC460>(
                        c405.getCuponsFiscais().values());
                // Coupons are sorted by COO on a copy, so each C460 and its item lines come out in
                // coupon-number order.
                if (listaC460 != null && listaC460.size() > 0) {
                    Collections
                            .sort(listaC460, new Comparator<RegistroC460>() {
                                @Override
                                public int compare(RegistroC460 o1,
                                                   RegistroC460 o2) {
                                    return Util.compararObjetos(o1.getCoo(), o2.getCoo());
                                }
                            });
                }
                for (RegistroC460 regc460 : listaC460) {
                    this.addRegistro(regc460);
                    this.addRegistro(regc460.getItens());
                }
                // Tributacoes da reducao Z
                this.addRegistro(c405.getTributacoes().values());
            }
        }
        Estado estadoFilial = EstadoCommonRN.getInstance().buscarPorId(
                getModel().getFilial().getIdEstado());
        for (RegistroC500 registroC500 : getModel().getRegistrosC500().values()) {
            // A C500 that fails isRegistroValido is dropped together with its C590 lines.
            if (!this.isRegistroValido(registroC500)) continue;
            this.addRegistro(registroC500);
            this.addRegistro(registroC500.getCfopsC590().values());
        }
        for (RegistroC800 registroC800 : getModel().getRegistrosC800().values()) {

            // Each C800 is followed directly by its C850 CFOP summaries.
            this.addRegistro(registroC800);
            for (RegistroC850 c850 : registroC800.getCfops().values()) {
                this.addRegistro(c850);
            }
        }
        this.addRegistro(new RegistroC990(getModel().getLinhasBlocoC() + 1));
    }

}
