package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsTributadoNFE;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.sped.fiscal.TipoOperacao;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {

    private int totalTipo10;
    private int totalTipo11;
    private int totalTipo50;
    private int totalTipo51;
    private int totalTipo53;
    private int totalTipo54;
    private int totalTipo57;
    private int totalTipo60;
    private int totalTipo61;
    private int totalTipo74;
    private int totalTipo75;
    private int totalTipo76;
    private int totalTipo77;
    private int totalTipo70;
    private int totalTipo71;
    private int totalTipo85;

    private int totalTipo86;
    private int totalTipo88;
    private int totalTipo88EAN;
    private int totalTipo88STES;
    private int totalTipo88STITNF;

    private List<Sintegra88STITNF> lista88STITNFParaImpressao;

    private Sintegra88STITNF montaRegistro88STITNF(Sql rs, Filial filial) {
        boolean isSimples = filial.getTipoEnquadramento() != null && (filial.getTipoEnquadramento().equals(TipoEnquadramentoFilial.SIMPLESNACIONAL));
        Sintegra88STITNF registro88 = new Sintegra88STITNF();

        registro88.setCnpjRemetente(rs.getString(XorStringDecoderB.decode("")));
        registro88.setModelo(rs.getString(XorStringDecoderB.decode("")));
        registro88.setSerie(rs.getString(XorStringDecoderB.decode("")));
        registro88.setNumero(rs.getString(XorStringDecoderB.decode("")));
        registro88.setCfop(getCfop(rs.getString(XorStringDecoderB.decode("")), rs.getString(XorStringDecoderB.decode("")), TipoOperacao.ENTRADA));
        registro88.setCst(buscaSituacaoTributaria(rs, isSimples));
        registro88.setOrdem(rs.getInt(XorStringDecoderB.decode("")));
        registro88.setDataEntrada(rs.getDate(XorStringDecoderB.decode("")));
        registro88.setCodigoProduto(rs.getString(XorStringDecoderB.decode("")));

        registro88.setQuantidade(rs.getBigDecimal("").multiply(rs.getBigDecimal(XorStringDecoderB.decode(""))));

        registro88.setValorProduto(registro88.getQuantidade().multiply(rs.getBigDecimal(XorStringDecoderB.decode(""))));
        registro88.setValorDesconto(rs.getBigDecimal(XorStringDecoderB.decode("")).add(rs.getBigDecimal(XorStringDecoderB.decode(""))));

        registro88.setChaveNfe(rs.getString(XorStringDecoderB.decode("")));
        registro88.setValorIpi(rs.getBigDecimal(XorStringDecoderB.decode("")));
        registro88.setNomeProduto(rs.getString(XorStringDecoderB.decode("")));
        // Without an ICMS base on the item, the ICMS data is taken from the original invoice
        if (!Util.bigDecimalNullOrZero(rs.getBigDecimal(XorStringDecoderB.decode("")))) {
            registro88.setValorBaseIcms(rs.getBigDecimal(XorStringDecoderB.decode("")));
            registro88.setAliquotaIcmsOperacaoPropria(rs.getBigDecimal(XorStringDecoderB.decode("")));
        } else {
            ImpostoIcmsNFE imposto = buscarDadosIcmsNotaOriginal(rs);
            if (imposto == null)
                getExcecoes().add(new SintegraException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + rs.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                                + rs.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")));
            else if (imposto instanceof IcmsTributadoNFE) {
                registro88.setValorBaseIcms(Util.getOrElse(((IcmsTributadoNFE) imposto).getValorBase(), BigDecimal.ZERO));
                registro88.setAliquotaIcmsOperacaoPropria(Util.getOrElse(((IcmsTributadoNFE) imposto).getAliquota(), BigDecimal.ZERO));
            }
        }

        BigDecimal valorIcmsSt = Util.bigDecimalNullOrZero(rs.getBigDecimal(XorStringDecoderB.decode("")))
                ? rs.getBigDecimal(XorStringDecoderB.decode(""))
                : rs.getBigDecimal(XorStringDecoderB.decode(""));

        BigDecimal baseIcmsSt = Util.bigDecimalNullOrZero(rs.getBigDecimal(XorStringDecoderB.decode("")))
                ? rs.getBigDecimal(XorStringDecoderB.decode(""))
                : rs.getBigDecimal(XorStringDecoderB.decode(""));

        BigDecimal aliquotaIcmsSt = rs.getBigDecimal(XorStringDecoderB.decode(""));

        if (Util.bigDecimalNullOrZero(valorIcmsSt)) {
            IcmsSTAnterior icmsSTAnterior = NotaFiscalItemCommonRN.getInstance().gerarIcmsSTAnterior(rs.getBytes(XorStringDecoderB.decode("")), BigDecimal.ZERO, BigDecimal.ZERO);
            if (Util.bigDecimalNullOrZero(icmsSTAnterior.getValorIcmsSt())) {
                getExcecoes().add(new SintegraException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + rs.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")
                                + rs.getString(XorStringDecoderB.decode("")) + XorStringDecoderB.decode("")));
            } else {
                aliquotaIcmsSt = icmsSTAnterior.getPercentualIcmsST();
                baseIcmsSt = icmsSTAnterior.getBaseIcmsSt();
            }
        }

        registro88.setValorBaseIcmsST(baseIcmsSt);
        registro88.setAliquotaIcmsST(aliquotaIcmsSt);

        return registro88;
    }

    private void incluiRegistro88STITNF(ArquivoSintegra arquivoSintegra, Sintegra88STITNF registroSintegra88STITNF) {
        arquivoSintegra.append(formatar(XorStringDecoderB.decode(""), 8));
        arquivoSintegra.append(formatar(Util.apenasNumeros(registroSintegra88STITNF.getCnpjRemetente()), 14));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getModelo(), 2));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getSerie(), 3));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getNumero(), 9));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getCfop(), 4));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getCst(), 3));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getOrdem() + "", 3));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getDataEntrada()));
        arquivoSintegra.append(formatarSemLimparCaracter(registroSintegra88STITNF.getCodigoProduto(), 60));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getQuantidade().setScale(3, BigDecimal.ROUND_HALF_EVEN), 11));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getValorProduto().setScale(2, BigDecimal.ROUND_HALF_EVEN), 12));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getValorDesconto().setScale(2, BigDecimal.ROUND_HALF_EVEN), 12));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getValorBaseIcms().setScale(2, BigDecimal.ROUND_HALF_EVEN), 12));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getValorBaseIcmsST().setScale(2, BigDecimal.ROUND_HALF_EVEN), 12));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getAliquotaIcmsST().setScale(2, BigDecimal.ROUND_HALF_EVEN), 4));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getAliquotaIcmsOperacaoPropria().setScale(2, BigDecimal.ROUND_HALF_EVEN), 4));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getValorIpi().setScale(2, BigDecimal.ROUND_HALF_EVEN), 12));
        arquivoSintegra.append(formatar(registroSintegra88STITNF.getChaveNfe(), 44));
        arquivoSintegra.append(Util.newLine());

        totalTipo88STITNF++;

        lista88STITNFParaImpressao.add(registroSintegra88STITNF);
    }


    private void registro90(ArquivoSintegra arquivoSintegra, Sessao sessao) {
        Map mapRegistros90 = getMapRegistros90();

        mapRegistros90.put(XorStringDecoderB.decode(""), (Integer) mapRegistros90.get(XorStringDecoderB.decode("")) + quantidadeLinhas90(mapRegistros90.size()));

        boolean escreveuIdentacao90 = false;
        int qtdeIdentacao90 = 0;
        int identacao90 = 1;
        // Each line holds up to nine record types; a new line starts with its own header
        for (Iterator it = mapRegistros90.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry mapaRegistro = (Map.Entry) it.next();
            String tipo = (String) mapaRegistro.getKey();
            Integer quantidade = (Integer) mapaRegistro.getValue();

            escreveuIdentacao90 = false;

            if (identacao90 == 1) {
                qtdeIdentacao90++;
                if (qtdeIdentacao90 > 1) {
                    arquivoSintegra.append(Util.newLine());
                }
                arquivoSintegra.append(formatar(XorStringDecoderB.decode(""), 2));
                arquivoSintegra.append(formatar(sessao.getFilial().getCnpj(), 14, true));
                arquivoSintegra.append(formatar(sessao.getFilial().getInscricaoEstadual(), 14, false));
            }
            arquivoSintegra.append(formatar(tipo, 2));
            arquivoSintegra.append(formatar(quantidade, 8, true));

            if (identacao90 == 9) {
                arquivoSintegra.append(formatar("", 5));
                arquivoSintegra.append(formatar(quantidadeLinhas90(mapRegistros90.size()) + "", 1));

                identacao90 = 0;
                escreveuIdentacao90 = true;
            }

            identacao90++;
        }

        if (!escreveuIdentacao90) {
            arquivoSintegra.append(formatar("", (10 - identacao90) * 10));
            arquivoSintegra.append(formatar("", 5));
            arquivoSintegra.append(formatar(quantidadeLinhas90(mapRegistros90.size()) + "", 1));
        }
    }

    private int quantidadeLinhas90(int qtdeTiposRegistrosTotais) {
        BigDecimal qtdeLinhas = new BigDecimal(qtdeTiposRegistrosTotais).divide(new BigDecimal(XorStringDecoderB.decode("")), 2, BigDecimal.ROUND_HALF_EVEN);
        int intQtdeLinhas = qtdeLinhas.intValue();
        if (qtdeLinhas.compareTo(new BigDecimal(intQtdeLinhas)) > 0)
            intQtdeLinhas++;
        return intQtdeLinhas;
    }

    private int totalRegistros() {
        return totalTipo10 +
                totalTipo11 +
                totalTipo50 +
                totalTipo51 +
                totalTipo53 +
                totalTipo54 +
                totalTipo57 +
                totalTipo60 +
                totalTipo61 +
                totalTipo70 +
                totalTipo71 +
                totalTipo74 +
                totalTipo75 +
                totalTipo76 +
                totalTipo77 +
                totalTipo85 +
                totalTipo86 +
                totalTipo88 +
                totalTipo88EAN +
                totalTipo88STES +
                totalTipo88STITNF;
    }

    private Map<String, Integer> getMapRegistros90() {
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        if (totalTipo50 > 0) map.put(XorStringDecoderB.decode(""), totalTipo50);
        if (totalTipo51 > 0) map.put(XorStringDecoderB.decode(""), totalTipo51);
        if (totalTipo53 > 0) map.put(XorStringDecoderB.decode(""), totalTipo53);
        if (totalTipo54 > 0) map.put(XorStringDecoderB.decode(""), totalTipo54);
        if (totalTipo57 > 0) map.put(XorStringDecoderB.decode(""), totalTipo57);
        if (totalTipo60 > 0) map.put(XorStringDecoderB.decode(""), totalTipo60);
        if (totalTipo61 > 0) map.put("", totalTipo61);
        if (totalTipo70 > 0) map.put(XorStringDecoderB.decode(""), totalTipo70);
        if (totalTipo71 > 0) map.put(XorStringDecoderB.decode(""), totalTipo71);
        if (totalTipo74 > 0) map.put(XorStringDecoderB.decode(""), totalTipo74);
        if (totalTipo75 > 0) map.put(XorStringDecoderB.decode(""), totalTipo75);
        if (totalTipo76 > 0) map.put(XorStringDecoderB.decode(""), totalTipo76);
        if (totalTipo77 > 0) map.put(XorStringDecoderB.decode(""), totalTipo77);
        if (totalTipo85 > 0) map.put(XorStringDecoderB.decode(""), totalTipo85);
        if (totalTipo86 > 0) map.put(XorStringDecoderB.decode(""), totalTipo86);
        int qtd88 = totalTipo88 + totalTipo88EAN + totalTipo88STES + totalTipo88STITNF;
        if (qtd88 > 0)
            map.put(XorStringDecoderB.decode(""), qtd88);

        map.put(XorStringDecoderB.decode(""), totalRegistros());


        return map;
    }


    private String formatar(BigDecimal numero, int tamanho) {
        return Util.zeroEsquerda(numero.toString().replace(XorStringDecoderB.decode(""), "").replace(XorStringDecoderB.decode(""), ""), tamanho);
    }

}
