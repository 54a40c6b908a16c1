package br.telnerio.commons.modulo.notafiscal.nfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.IdentificacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VeiculoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CondicaoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.CorDenatran;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.EspecieVeiculo;
import br.telnerio.commons.domain.pojo.enuns.TipoCombustivel;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacaoVeiculoNF;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRestricaoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.TipoVeiculo;
import br.telnerio.commons.domain.pojo.enuns.VIM;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

public class GeradorXMLNFE extends GeradorXMLIbsCbsIs {

    private Filial filial;

    /**
     * Builds the vehicle group from the item's vehicle fields. Coded fields are turned into enums
     * with EnumUtils.getPorId, and the other values are copied as they are.
     */
    private VeiculoNFE getVeiculoNFE(NotaFiscalItem notaFiscalItem) {
        VeiculoNFE veiculoNFE = new  VeiculoNFE();
        veiculoNFE.setTipoOperacao(EnumUtils.getPorId(TipoOperacaoVeiculoNF.class, notaFiscalItem.getTipoOperacao()));
        veiculoNFE.setChassi(notaFiscalItem.getChassi());
        veiculoNFE.setCor(notaFiscalItem.getCor());
        veiculoNFE.setDescricaoCor(notaFiscalItem.getDescricaoCor());
        veiculoNFE.setPotenciaMotor(notaFiscalItem.getPotenciaMotor());
        veiculoNFE.setCilindrada(notaFiscalItem.getCilindrada());
        veiculoNFE.setPesoLiquidoVeiculo(notaFiscalItem.getPesoLiquidoVeiculo());
        veiculoNFE.setPesoBrutoVeiculo(notaFiscalItem.getPesoBrutoVeiculo());
        veiculoNFE.setSerial(notaFiscalItem.getSerial());
        veiculoNFE.setTipoCombustivel(EnumUtils.getPorId(TipoCombustivel.class, notaFiscalItem.getTipoCombustivel()));
        veiculoNFE.setNumeroMotor(notaFiscalItem.getNumeroMotor());
        // The item's getCmkg value is stored as the maximum traction capacity.
        veiculoNFE.setCapacidadeMaximaTracao(notaFiscalItem.getCmkg());
        veiculoNFE.setDistanciaEixos(notaFiscalItem.getDistanciaEixos());
        veiculoNFE.setAnoModeloFabricacao(notaFiscalItem.getAnoModeloFabricacao());
        veiculoNFE.setAnoFabricacao(notaFiscalItem.getAnoFabricacao());
        veiculoNFE.setTipoPintura(notaFiscalItem.getTipoPintura());
        veiculoNFE.setTipoVeiculo(EnumUtils.getPorId(TipoVeiculo.class, notaFiscalItem.getTipoVeiculo()));
        veiculoNFE.setEspecieVeiculo(EnumUtils.getPorId(EspecieVeiculo.class, notaFiscalItem.getEspecieVeiculo()));
        veiculoNFE.setVim(EnumUtils.getPorId(VIM.class, notaFiscalItem.getVim()));
        veiculoNFE.setCondicaoVeiculo(EnumUtils.getPorId(CondicaoVeiculo.class, notaFiscalItem.getCondicaoVeiculo()));
        veiculoNFE.setCodigoMarcaModelo(notaFiscalItem.getCodigoMarcaModelo());
        veiculoNFE.setCorDenatran(EnumUtils.getPorId(CorDenatran.class, notaFiscalItem.getCorDenatran()));
        veiculoNFE.setLotacao(notaFiscalItem.getLotacao());
        veiculoNFE.setTipoRestricao(EnumUtils.getPorId(TipoRestricaoVeiculo.class, notaFiscalItem.getTipoRestricao()));
        return veiculoNFE;
    }

    /**
     * Recupera os dados referentes a tributos da nota fiscal.
     *
     * @param item <code>NotaFiscalItem</code> que contém os dados de tributação
     * @return ImpostoNFE preenchida com as informações de tributação
     */
    private ImpostoNFE getImpostoNFE(NotaFiscalItem item, ParametrosNotaFiscalInterface parametros, Sessao sessao, IdentificacaoNFE identificacao, NaturezaOperacao natureza, Produto produtoAtu) throws UnicoMensagemUsuarioException {
        ImpostoNFE impostoNFE = new ImpostoNFE();

        // The approximate tax total is copied only when it is neither null nor zero. Otherwise the
        // ImpostoNFE field stays unset rather than holding 0.
        if (!Util.bigDecimalNullOrZero(item.getImpostoAproximado())) {
            impostoNFE.setValorAproximadoImpostos(item.getImpostoAproximado());
        }

        // The item type chooses the tax group. Products get ICMS, the destination ICMS split, IPI
        // and II. Services get only ISS. A type that matches neither gets none of these, but it
        // still gets PIS, COFINS and IBS/CBS below.
        if (TipoRegistroProduto.PRODUTO.getId().equals(item.getTipo())) {
            impostoNFE.setIcms(getImpostoIcmsNFE(sessao, item, natureza, produtoAtu));
            impostoNFE.setIcmsPartilhaDestinatario(getImpostoIcmsPartilhaDestinatario(item, natureza));
            // IPI is skipped for a return where the issuer is not an IPI taxpayer, unless the
            // operation nature forces the returned IPI. natureza must be non-null here, because
            // isForcarIpiDevolvido is called on it directly.
            if (!isDevolucaoIpiNaoContribuinteIPI(identificacao, natureza.isForcarIpiDevolvido())) {
                impostoNFE.setIpi(getImpostoIpiNFE(item, natureza, identificacao));
            }
            impostoNFE.setIi(getImpostoIINFE(item, parametros));

        } else if (TipoRegistroProduto.SERVICO.getId().equals(item.getTipo())) {
            impostoNFE.setIss(getImpostoIssNFE(item, sessao));
        }

        // PIS and COFINS are filled for every item, whether it is a product, a service or neither.
        impostoNFE.setPis(getImpostoPisNFE(item));
        impostoNFE.setCofins(getImpostoCofinsNFE(item));

        // IBS/CBS is left unset for a branch under Simples Nacional. The check reads the field
        // filial, so filial must be assigned before this method runs, or the call throws a
        // NullPointerException.
        if (!filial.isSimplesNacional()) {
            impostoNFE.setIbsCbs(getImpostoIbsCbsNFE(item));
        }

        return impostoNFE;
    }

}
