/*
 * Turns a PDV operation into a DanfeNfce object for the consumer NFC-e printout. It fills header
 * totals, cancellation data when present, the list of printable items, payments grouped by
 * finalizer name with a separate change line, and a wrapped consumer block. getDanfe(Long) loads
 * the complete operation by id and delegates to getDanfe(Operacao), which calls
 * getInformacaoConsumidor for the consumer text.
 */
package Sistema.RN;

import Sistema.Control.PdvControl;
import Sistema.Periferico.Balanca.Balanca;
import Sistema.RN.Mercafacil.EnvioCouponMercafacil;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import evdemex.pojo.nfce.DanfeNfce;
import evdemex.pojo.nfce.DanfeNfceItem;
import evdemex.pojo.nfce.DanfeNfcePagamento;

public class GeraDanfeMei {
    /**
     * Used only to mask the consumer's CPF/CNPJ.
     */
    private PdvControl pc = PdvControl.getPdvControl();

    public DanfeNfce getDanfe(Long idOperacao) {
        return this.getDanfe(OperacaoRN.getInstance().buscarOperacaoCompletaPorId(idOperacao));
    }

    public DanfeNfce getDanfe(Operacao o) {
        // Total discount adds item, promotion and subtotal discounts, e.g. 1.00 + 0.50 + 2.00
        // gives 3.50. The surcharge adds the item surcharge and rounding.
        BigDecimal desconto = o.getDescontoItem().add(o.getDescontoPromocao().add(o.getDescontoSubtotal()));
        BigDecimal acrescimo = o.getAcrescimoItem().add(o.getArredondamento());
        // Incremented only for printed items, so numbering stays contiguous when cancelled lines
        // are skipped.
        int numeroItens = 1;
        DanfeNfce danfe = new DanfeNfce();
        danfe.setSerie(String.valueOf(o.getPdv()));
        danfe.setNumero(String.valueOf(o.getCoo()));
        danfe.setDataHora(Util.formataDataHora(o.getHoraFinal(), EnvioCouponMercafacil.unscramble("")));
        danfe.setValorTotal(o.getValorBruto());
        danfe.setValorAPagar(o.getValorLiquido());
        danfe.setDesconto(desconto);
        danfe.setAcrescimo(acrescimo);
        danfe.setInformacoesAdicionais(o.getMsgAdicional());
        danfe.setConsumidor(this.getInformacaoConsumidor(o));
        // Cancellation fields are set only for cancelled operations, and the operation history
        // serves as the reason.
        if (o.isCancelado()) {
            danfe.setCancelamento(true);
            danfe.setDataHoraCancelamento(Util.formataDataHora(o.getCanceladoData(), Balanca.decodeString("")));
            danfe.setOperadorCancelamento(o.getCanceladoUsuario());
            danfe.setMotivoCancelamento(o.getHistorico());
        }

        List<DanfeNfceItem> itens = new ArrayList(o.getItens().size());
        Iterator itItens = o.getItens().iterator();

        while (itItens.hasNext()) {
            Item i = (Item) itItens.next();
            // Cancelled items and kit parent lines are left out of the printed item list.
            if (!i.isCancelado() && i.getKit() != TipoKit.KIT_PAI) {
                DanfeNfceItem item = new DanfeNfceItem();
                item.setContador(numeroItens);
                item.setCodigo(i.getSinonimo());
                ++numeroItens;
                // Mode 6 is ROUND_HALF_EVEN, so the discount rounds to 2 decimals, e.g. 1.005
                // gives 1.00 and 1.015 gives 1.02. Price and quantity below use each item's own
                // decimal counts in the same mode.
                item.setDesconto(i.getDescontoItemMaisPromocao().setScale(2, 6));
                item.setAcrescimo(i.getAcrescimoItem());
                item.setDescricao(i.getImpressaoCupom());
                item.setPrecoUnitario(i.getPrecoUnitario().setScale(i.getDecimaisPreco(), 6));
                item.setQuantidade(i.getQuantidade().setScale(i.getDecimaisQuantidade(), 6));
                item.setUnidadeMedida(i.getUnidadeMedida());
                item.setValorTotalItem(i.getPrecoLiquido());
                itens.add(item);
            }
        }

        danfe.setItens(itens);
        BigDecimal troco = BigDecimal.ZERO;
        // LinkedHashMap keeps finalizers in the order they first appear among the payments.
        Map<String, BigDecimal> map = new LinkedHashMap(o.getPagamentos().size());

        Pagamento p;
        BigDecimal valorAcumulado;
        // The update clause runs after each body, adding the parcel plus its change to the running
        // total for that finalizer name. For example, cash payments of 50.00 with 5.00 change and
        // of 20.00 with none give cash 75.00. Change is also summed separately into troco.
        for (Iterator itPagamentos = o.getPagamentos().iterator(); itPagamentos.hasNext(); map.put(p.getNomeFinalizador(), valorAcumulado.add(p.getValorParcela().add(p.getTroco())))) {
            p = (Pagamento) itPagamentos.next();
            BigDecimal vlr = (BigDecimal) map.get(p.getNomeFinalizador());
            if (vlr == null) {
                vlr = BigDecimal.ZERO;
            }

            troco = troco.add(p.getTroco());
            valorAcumulado = vlr;
        }

        List<DanfeNfcePagamento> listaPgtos = new ArrayList(map.size());
        Iterator itTotais = map.entrySet().iterator();

        while (itTotais.hasNext()) {
            Map.Entry<String, BigDecimal> entry = (Map.Entry) itTotais.next();
            listaPgtos.add(new DanfeNfcePagamento((String) entry.getKey(), (BigDecimal) entry.getValue()));
        }

        // The change line is added only when the summed change is positive, and it comes after all
        // finalizer lines.
        if (troco.compareTo(BigDecimal.ZERO) > 0) {
            listaPgtos.add(new DanfeNfcePagamento(EnvioCouponMercafacil.unscramble(""), troco));
        }

        danfe.setPagamentos(listaPgtos);
        return danfe;
    }

    private String getInformacaoConsumidor(Operacao o) {
        StringBuilder stb = new StringBuilder(512);
        // Returns null when the operation asks for the consumer to be omitted from the fiscal
        // document.
        if (o.isOmitirClienteDocFiscal()) {
            return null;
        } else {
            if (!Util.stringNullOrEmpty(o.getConsumidorCpfCnpj())) {
                stb.append(Balanca.decodeString("")).append(this.pc.ocultarCpfCnpj(o.getConsumidorCpfCnpj()));
            }

            if (!Util.stringNullOrEmpty(o.getConsumidorNome())) {
                stb.append(EnvioCouponMercafacil.unscramble("")).append(o.getConsumidorNome());
            }

            if (!Util.stringNullOrEmpty(o.getConsumidorEndereco())) {
                stb.append(Balanca.decodeString("")).append(o.getConsumidorEndereco());
                // The address number is appended only when an address is present.
                if (!Util.stringNullOrEmpty(o.getConsumidorNumero())) {
                    stb.append(EnvioCouponMercafacil.unscramble("")).append(o.getConsumidorNumero());
                }
            }

            if (!Util.stringNullOrEmpty(o.getConsumidorComplemento())) {
                stb.append(Balanca.decodeString("")).append(o.getConsumidorComplemento());
            }

            // The CEP is tested by its digits only, so a value made only of mask characters is
            // skipped.
            if (!Util.apenasNumeros(o.getConsumidorCep()).isEmpty()) {
                stb.append(EnvioCouponMercafacil.unscramble("")).append(Util.formatarString(o.getConsumidorCep(), TipoMascara.CEP.getId()));
            }

            if (!Util.stringNullOrEmpty(o.getConsumidorBairro())) {
                stb.append(Balanca.decodeString("")).append(o.getConsumidorBairro());
            }

            // City and state are looked up by id and appended only when found.
            Cidade c = CidadeRN.getInstance().buscarPorId(o.getConsumidorIdCidade());
            if (c != null) {
                stb.append(EnvioCouponMercafacil.unscramble("")).append(c.getNome());
            }

            Estado e = EstadoRN.getInstance().buscarPorId(o.getConsumidorIdEstado());
            if (e != null) {
                stb.append(Balanca.decodeString("")).append(e.getCodigo());
            }

            if (!Util.stringNullOrEmpty(o.getConsumidorTelefone())) {
                stb.append(EnvioCouponMercafacil.unscramble("")).append(Util.formatarTelefone(o.getConsumidorTelefone()));
            }

            // Wraps the joined text at 48 characters. Each resulting line is then terminated by
            // the separator, and the method returns null when nothing was collected.
            List<String> linhas = Util.wrapStr(stb.toString(), 48);
            // The capacity is the raw length plus one per line for the separators.
            StringBuilder consumidor = new StringBuilder(stb.length() + linhas.size());
            Iterator itLinhas = linhas.iterator();

            while (itLinhas.hasNext()) {
                String l = (String) itLinhas.next();
                consumidor.append(l).append(Balanca.decodeString(""));
            }

            return consumidor.length() > 0 ? consumidor.toString() : null;
        }
    }

    // Decodes from the end, XORing characters with two alternating keys
    public static String decodeXorString(String encrypted) {
        // As in the other decoder, characters are paired from the end with XOR_2 on the last one,
        // and the output keeps the input length.
        int CHAVE_XOR = (2 ^ 5) << 3 ^ 2;
        int length = encrypted.length();
        char[] decoded = new char[length];
        int XOR_1 = 5 << 3;
        int XOR_2 = 5 << 4 ^ 1 << 1;
        int i = length - 1;
        while (i >= 0) {
            decoded[i] = (char) (encrypted.charAt(i) ^ XOR_2);
            if (--i < 0) break;
            decoded[i] = (char) (encrypted.charAt(i) ^ XOR_1);
            i--;
        }
        return new String(decoded);
    }

    /**
     * Returns its argument unchanged.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }
}
