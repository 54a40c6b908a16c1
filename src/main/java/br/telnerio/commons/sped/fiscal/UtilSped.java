/*
 * Derives four-digit CFOP codes for cupom (ECF) sales and for SPED records. getUtilSPEDCfopECF
 * starts from default codes and replaces each one with the branch's (Filial) configured value. It
 * then picks one code by a fixed priority: an informed CFOP, then a service sale, then a
 * self-manufactured good with or without ST, then an ST sale, then a plain sale. getCfop builds an
 * operation's code from a NaturezaOperacao, with a prefix chosen by UF and operation direction,
 * and cuts the result to four characters. getIdCfopPorNotaFiscal falls back from the invoice's
 * CFOP id to its items' ids.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;

import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class UtilSped extends AbstractRemota {

    /**
     * Values stored in UtilSPEDCfopECF.tipoCfop to tell which branch chose the code; informed and
     * service CFOPs also get CFOP_VENDA_ECF, so 0 does not mean only a plain sale.
     */
    public static final int CFOP_VENDA_ECF = 0;
    public static final int CFOP_VENDA_ECF_ST = 1;
    public static final int CFOP_VENDA_ECF_FABRICACAO = 2;
    public static final int CFOP_VENDA_ECF_FABRICACAO_COM_ST = 3;

    /**
     * With no IPPT, no service flag and no informed CFOP, only comST and the filial decide, giving
     * either the ST sale code or the plain sale code.
     */
    public static String getCfopECF(boolean comST, Filial filial) {
        return getCfopECF(comST, filial, null, false, null);
    }

    public static String getCfopECF(boolean comST, Filial filial, IPPT ippt, boolean servico, String cfopInformado) {
        return getUtilSPEDCfopECF(comST, filial, ippt, servico, cfopInformado).getCfop();
    }

    public static UtilSPEDCfopECF getUtilSPEDCfopECF(boolean comST, Filial filial, IPPT ippt, boolean servico, String cfopInformado) {
        String cfopVendaST = XorStringDecoderB.decryptWithFixedKey("");
        String cfopVenda = "";
        String cfopFabricacaoPropria = XorStringDecoderB.decryptWithFixedKey("");
        String cfopFabricacaoPropriaST = XorStringDecoderB.decryptWithFixedKey("");
        String cfopVendaServico = XorStringDecoderB.decryptWithFixedKey("");

        // A null filial keeps every default; each configured value replaces its default only if it
        // is non-empty and exactly four characters long, so 5102 is taken while 512 or 51020 is
        // ignored and the default stays.
        if (filial != null) {
            if (!Util.stringNullOrEmpty(filial.getCfopVenda()) && filial.getCfopVenda().length() == 4) {
                cfopVenda = filial.getCfopVenda();
            }
            if (!Util.stringNullOrEmpty(filial.getCfopVendaST()) && filial.getCfopVendaST().length() == 4) {
                cfopVendaST = filial.getCfopVendaST();
            }
            if (!Util.stringNullOrEmpty(filial.getCfopFabricacaoPropria()) && filial.getCfopFabricacaoPropria().length() == 4) {
                cfopFabricacaoPropria = filial.getCfopFabricacaoPropria();
            }
            if (!Util.stringNullOrEmpty(filial.getCfopFabricacaoPropriaST()) && filial.getCfopFabricacaoPropriaST().length() == 4) {
                cfopFabricacaoPropriaST = filial.getCfopFabricacaoPropriaST();
            }
            if (!Util.stringNullOrEmpty(filial.getCfopVendaServico()) && filial.getCfopVendaServico().length() == 4) {
                cfopVendaServico = filial.getCfopVendaServico();
            }

        }

        UtilSPEDCfopECF ecf = new UtilSPEDCfopECF();

        // Um CFOP informado tem prioridade sobre as demais definicoes
        if (!Util.stringNullOrEmpty(cfopInformado)){
            ecf.setCfop(cfopInformado);
            ecf.setTipoCfop(CFOP_VENDA_ECF);
            return ecf;
        }

        // The service check comes before the IPPT and ST checks, so a service item with comST true
        // still gets the service code and type CFOP_VENDA_ECF.
        if (servico) {
            ecf.setCfop(cfopVendaServico);
            ecf.setTipoCfop(CFOP_VENDA_ECF);
            return ecf;
        }

        // For goods manufactured by the taxpayer, comST true gives the own-manufacture ST code
        // with type 3, and comST false gives the plain own-manufacture code with type 2; other
        // IPPT values fall through to the ST or plain sale choice.
        if (ippt != null && ippt.equals(IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE)) {
            if (comST) {
                ecf.setCfop(cfopFabricacaoPropriaST);
                ecf.setTipoCfop(CFOP_VENDA_ECF_FABRICACAO_COM_ST);
                return ecf;
            }
            ecf.setCfop(cfopFabricacaoPropria);
            ecf.setTipoCfop(CFOP_VENDA_ECF_FABRICACAO);
            return ecf;
        }

        if (comST) {
            ecf.setCfop(cfopVendaST);
            ecf.setTipoCfop(CFOP_VENDA_ECF_ST);
            return ecf;
        }

        ecf.setCfop(cfopVenda);
        ecf.setTipoCfop(CFOP_VENDA_ECF);
        return ecf;
    }

	/**
	 * Loads the items through NotaFiscalItemCommonRN by the invoice id, so notaFiscal must be
	 * non-null.
	 */
	public static Long getIdCfopPorNotaFiscal(NotaFiscal notaFiscal) {
		List<NotaFiscalItem> itens = NotaFiscalItemCommonRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId());
		return getIdCfopPorNotaFiscal(notaFiscal, itens);
	}

	/**
	 * When the invoice's own CFOP id is null or zero, the loop assigns each item's id in turn, so
	 * the result is the last item's id, which may itself be null; an empty list returns the
	 * original null or zero. itens is only read in that case.
	 */
	public static Long getIdCfopPorNotaFiscal(NotaFiscal notaFiscal, List<NotaFiscalItem> itens) {
		Long idCfop = notaFiscal.getIdCfop();
		if (Util.longNullOuZero(idCfop)) {
			for (NotaFiscalItem item : itens) {
				idCfop = item.getIdCfop();
			}
		}
		return idCfop;
	}

	/**
	 * Returns an empty string for a null naturezaOperacao; otherwise uf, filial and tipoOperacao
	 * must be non-null, and uf is replaced by the computed prefix. With tributacaoespecial set,
	 * the prefix replaces the first character of the nature code unless the code already starts
	 * with it, so a one-character prefix P and code 5102 give P102. Otherwise SAIDA or ENTRADA
	 * joins the prefix to the matching SPED suffix, and the code stays unchanged if that suffix is
	 * empty.
	 */
	public static String getCfop(NaturezaOperacao naturezaOperacao, String uf, TipoOperacao tipoOperacao, Filial filial) {

		String cfop = "";
		if (naturezaOperacao != null) {
			cfop = naturezaOperacao.getCodigo();

			uf = getPrefixoCorretoCfop(uf, filial, tipoOperacao);

			if (!Util.stringNullOrEmpty(naturezaOperacao.getTributacaoespecial())) {

				if (!cfop.startsWith(uf) && !cfop.isEmpty()) {
					cfop = new StringBuilder().insert(0, uf).append(cfop.substring(1)).toString();
				}
			} else if ((tipoOperacao.equals(TipoOperacao.SAIDA)) && (!Util.stringNullOrEmpty(naturezaOperacao.getCfopSaidaSped()))) {
				cfop = new StringBuilder().insert(0, uf).append(naturezaOperacao.getCfopSaidaSped()).toString();

			} else if ((tipoOperacao.equals(TipoOperacao.ENTRADA)) && (!Util.stringNullOrEmpty(naturezaOperacao.getCfopEntradaSped()))) {
				cfop = new StringBuilder().insert(0, uf).append(naturezaOperacao.getCfopEntradaSped()).toString();
			}

			// Keeps only the first four characters; a shorter result is returned as it is.
			if (cfop.length() >= 4) {
				cfop = cfop.substring(0, 4);
			}

		}
		return cfop;
	}

	/**
	 * Compares uf, ignoring case, first with the branch's state and then with one further fixed
	 * UF, with a third case for anything else; in each case the result depends on whether the
	 * operation is SAIDA.
	 */
	private static String getPrefixoCorretoCfop(String uf, Filial filial, TipoOperacao tipoOperacao) {
		String cfop = "";
		if (uf.equalsIgnoreCase(filial.getEstado())) {
			return tipoOperacao.equals(TipoOperacao.SAIDA) ? "" : "";
		} else if (uf.equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
			return tipoOperacao.equals(TipoOperacao.SAIDA) ? XorStringDecoderB.decryptWithFixedKey("") : "";
		} else {
			return tipoOperacao.equals(TipoOperacao.SAIDA) ? XorStringDecoderB.decryptWithFixedKey("") : "";
		}
	}

    /**
     * CFOP resolvido por esta consulta. A base nao resolve nenhum (devolve null); {@link UtilSPEDCfopECF}, devolvida por
     * {@link #getUtilSPEDCfopECF(boolean, Filial, IPPT, boolean, String)}, devolve o CFOP de venda calculado.
     */
    public String getCfop() {
        return null;
    }

    /** CFOP de venda de um item de cupom (ECF/NFC-e) e o tipo dele (CFOP_VENDA_ECF...). */
    public static class UtilSPEDCfopECF extends UtilSped {
        private String cfop;
        /**
         * One of the CFOP_VENDA_ECF constants; every return path in getUtilSPEDCfopECF sets it to
         * match the branch that picked the code.
         */
        private int tipoCfop;

        /**
         * Callers holding this object as a UtilSped get the stored code here instead of the base
         * class's null.
         */
        @Override
        public String getCfop() {
            return cfop;
        }

        public void setCfop(String cfop) {
            this.cfop = cfop;
        }

        public int getTipoCfop() {
            return tipoCfop;
        }

        public void setTipoCfop(int tipoCfop) {
            this.tipoCfop = tipoCfop;
        }
    }

}
