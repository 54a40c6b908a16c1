/*
 * Plain data holder with package-private fields and no methods, describing one invoice item for
 * PIS/COFINS analysis. It holds the item's invoice, model and direction, its value, base, rate and
 * CST for each tax, related ids, and the configured CST and credit type beside the item's own.
 */
package br.telnerio.desktop.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;

import java.math.BigDecimal;

class ItemAnalisadorNF {

    Long id;
    Long idNotaFiscal;
    ModeloNotaFiscal modelo;
    boolean entrada;
    BigDecimal valorPis;
    BigDecimal valorCofins;
    BigDecimal basePis;
    BigDecimal baseCofins;
    BigDecimal aliquotaPis;
    BigDecimal aliquotaCofins;
    CstPisCofins cstPis;
    CstPisCofins cstCofins;
    Long idTipoCredito;
    Long idReceitaSemContribuicao;
    Long idContribuicaoSocial;
    Long idContribuicaoSocialCofins;
    Long idProduto;
    Long idNaturezaOperacao;
    boolean alterar;
    String numeroNotaFiscal;
    String codigoItem;
    String tipoEmissao;
    String codigoCfop;
    String estado;
    CstPisCofins cstPisCofinsConfigurado;
    Long idTipoCreditoConfigurado;
    String cnpjCpf;
    boolean devolucao;

}
