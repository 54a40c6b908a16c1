/*
 * Copies the IBS/CBS tax group of one item of an NF-e read from XML onto an
 * ItemTributavelIbsCbsIs. importar walks the parsed DetalheNFE from the tax down to each optional
 * subgroup. It sets the item only from the subgroups that are present. Text CST codes are turned
 * into the CSTIbsCbs enum by getCst, which accepts codes with or without leading zeros. The class
 * keeps no state.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.GrupoIbsCbsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.IbsCbsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.MonofasiaIbsCbsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.TributacaoRegularIbsCbsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.TributoIbsCbsNFE;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.fiscal.CSTIbsCbs;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelIbsCbsIs;

/**
 * Lê o grupo IBS/CBS de um item da NF-e importada (CST, classificação tributária, base, IBS da UF e do município,
 * CBS, tributação regular, diferimentos e monofasia com retenção) e grava os valores no item da nota de entrada.
 */
public class ImportadorIbsCbsXml {

    /** Uma instância nova a cada chamada: nada é compartilhado entre as importações. */
    public static ImportadorIbsCbsXml getInstance() {
        return new ImportadorIbsCbsXml();
    }

    /** false quando o item do xml não traz o grupo IBS/CBS (o item fica como estava). */
    public boolean importar(ItemTributavelIbsCbsIs item, DetalheNFE detalheNFE) {
        IbsCbsNFE ibsCbs;
        // The assignment inside the condition both checks and captures the IBS/CBS group. Every
        // link from the detail to the group must be non-null before anything on the item is
        // changed.
        if (item == null || detalheNFE == null || detalheNFE.getImposto() == null
                || (ibsCbs = detalheNFE.getImposto().getIbsCbs()) == null) {
            return false;
        }
        // CST and classification are set even when every subgroup below is missing. A CST that
        // cannot be read is stored on the item as null.
        item.setCstIbsCbs(getCst(ibsCbs.getCst()));
        item.setCodigoClassificacaoTributaria(ibsCbs.getClassificacaoTributaria());

        GrupoIbsCbsNFE grupo = ibsCbs.getIbsCbs();
        // Each subgroup is optional. When one is missing, its fields on the item are left as they
        // were, not cleared.
        if (grupo != null) {
            item.setBaseCalculoIbsCbs(grupo.getBaseCalculo());
            TributoIbsCbsNFE ibsUf = grupo.getIbsUf();
            if (ibsUf != null) {
                item.setAliquotaIbsUf(ibsUf.getAliquota());
                item.setReducaoAliquotaIbsUf(ibsUf.getPercentualReducaoAliquota());
                item.setAliquotaEfetivaIbsUf(ibsUf.getAliquotaEfetiva());
                item.setValorIbsUf(ibsUf.getValor());
                item.setPercentualIbsUfDiferido(ibsUf.getPercentualDiferimento());
                item.setValorIbsUfDiferido(ibsUf.getValorDiferimento());
            }
            TributoIbsCbsNFE ibsMun = grupo.getIbsMun();
            if (ibsMun != null) {
                item.setAliquotaIbsMun(ibsMun.getAliquota());
                item.setReducaoAliquotaIbsMun(ibsMun.getPercentualReducaoAliquota());
                item.setAliquotaEfetivaIbsMun(ibsMun.getAliquotaEfetiva());
                item.setValorIbsMun(ibsMun.getValor());
                item.setPercentualIbsMunDiferido(ibsMun.getPercentualDiferimento());
                item.setValorIbsMunDiferido(ibsMun.getValorDiferimento());
            }
            // The total IBS is taken from the group itself, not summed from the UF and municipal
            // parts.
            item.setValorIbs(grupo.getValorIbs());
            TributoIbsCbsNFE cbs = grupo.getCbs();
            if (cbs != null) {
                item.setAliquotaCbs(cbs.getAliquota());
                item.setReducaoAliquotaCbs(cbs.getPercentualReducaoAliquota());
                item.setAliquotaEfetivaCbs(cbs.getAliquotaEfetiva());
                item.setValorCbs(cbs.getValor());
                item.setPercentualCbsDiferido(cbs.getPercentualDiferimento());
                item.setValorCbsDiferido(cbs.getValorDiferimento());
            }
            TributacaoRegularIbsCbsNFE regular = grupo.getTributacaoRegular();
            if (regular != null) {
                item.setCstIbsCbsReg(getCst(regular.getCstRegular()));
                item.setCodigoClassificacaoTribReg(regular.getClassificacaoTributariaRegular());
                // The base for regular taxation is the group's base, not a value read from the
                // regular subgroup.
                item.setBaseCalculoIbsCbsReg(grupo.getBaseCalculo());
                item.setAliquotaEfetIbsUfReg(regular.getAliquotaEfetivaIbsUf());
                item.setValorIbsUfReg(regular.getValorIbsUf());
                item.setAliquotaEfetIbsMunReg(regular.getAliquotaEfetivaIbsMun());
                item.setValorIbsMunReg(regular.getValorIbsMun());
                item.setAliquotaEfetivaCbsReg(regular.getAliquotaEfetivaCbs());
                item.setValorCbsReg(regular.getValorCbs());
            }
        }

        // Monofasia is read from the IBS/CBS data next to the group, not from inside it, so its
        // retention values are copied even when the group is missing.
        MonofasiaIbsCbsNFE monofasia = ibsCbs.getMonofasia();
        if (monofasia != null) {
            item.setQuantidadeMonoRetIbsCbs(monofasia.getQuantidadeBaseCalculoRetencao());
            item.setAliquotaMonoRetIbs(monofasia.getAliquotaAdRemIbsRetencao());
            item.setValorMonoRetIbs(monofasia.getValorIbsRetencao());
            item.setAliquotaMonoRetCbs(monofasia.getAliquotaAdRemCbsRetencao());
            item.setValorMonoRetCbs(monofasia.getValorCbsRetencao());
        }
        // True only means the IBS/CBS data was found, even if every subgroup was empty.
        return true;
    }

    private static CSTIbsCbs getCst(String cst) {
        // Null, empty or non-numeric text (after trimming) gives null. An exact match on the id is
        // tried first, and a match that ignores leading zeros comes second.
        if (Util.stringNullOrEmpty(cst) || !Util.isApenasNumeros(cst.trim())) {
            return null;
        }
        // o CST tem três dígitos ("000"), como o id do enum; um código sem os zeros à esquerda vale pelo seu número
        String codigo = cst.trim();
        CSTIbsCbs porCodigo = EnumUtils.getPorId(CSTIbsCbs.class, codigo);
        if (porCodigo != null) {
            return porCodigo;
        }
        // For example, "10" and "010" both reduce to "10", so either one matches a constant whose
        // id is "010".
        String numero = semZerosEsquerda(codigo);
        for (CSTIbsCbs valor : CSTIbsCbs.values()) {
            // Constants with a null id are skipped, and the first match in declaration order wins.
            if (valor.getId() != null && semZerosEsquerda(valor.getId()).equals(numero)) {
                return valor;
            }
        }
        return null;
    }

    private static String semZerosEsquerda(String codigo) {
        int inicio = 0;
        // The loop stops one character before the end, so a non-empty all-zero code keeps its last
        // digit: "000" becomes "0", never the empty string.
        while (inicio < codigo.length() - 1 && codigo.charAt(inicio) == '0') {
            inicio++;
        }
        return codigo.substring(inicio);
    }
}
