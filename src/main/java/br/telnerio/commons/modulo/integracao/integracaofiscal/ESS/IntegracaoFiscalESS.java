/*
 * Links products to a remote tax-classification service over JSON HTTP calls and maps its answers
 * onto local fiscal return objects. Each single-product query (by description, by id, by EAN or by
 * client product code) posts one request through a UniRest wrapper set up by configuraChamada and
 * passes the answer to populaRetornoProduto. That method resolves CST, CSOSN, CEST, benefit and
 * tax classification into a RetornoIntegracaoFiscalProduto. Bulk listing pages through results by
 * cursor. The export path loads the branch as a supplier, sends products in batches of 100 and
 * marks the accepted ones in the database. All requests share one lazily built transmitter, and
 * the produto field carries state between calls because populaRetornoProduto reads and fills it.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS;

import br.telnerio.commons.core.documentosfiscais.common.UniRest;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.integracao.StatusRetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.fiscal.ClassificacaoTributariaIbsCbs;
import br.telnerio.commons.domain.pojo.integracao.IntegracaoFiscalConsultaProdutoCadastro;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscal;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscalProduto;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.integracaofiscal.AbstractIntegracaoFiscal;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.BuscaTermoESSRequest;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.BuscaTermoESSResponse;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.BuscaTermoIdESSRequest;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.CargaFornecedoresESSRequest;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.CargaFornecedoresESSResponse;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.CargaProdutosESSRequest;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.CargaProdutosESSResponse;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.CofinsESS;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.ConsultaPorEanESSRequest;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.ConsultaPorIdESSRequest;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.ConsultaPorIdESSResponse;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.ConsultaProdutosESSRequest;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.ConsultaProdutosESSResponse;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.EntradasESS;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.FornecedorESS;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.FornecedorProdutoESS;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.IBSESS;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.ICMSESS;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.PISESS;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.ProdutoCarregadoESS;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.ProdutoESSEnvio;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.ProdutoESSRetorno;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.RetornoBuscaTermoESS;
import br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json.SaidasESS;
import br.telnerio.commons.modulo.integracao.integracaofiscal.IntegracaoFiscalTransmissorUniRest;
import br.telnerio.commons.modulo.integracao.integracaofiscal.Integrador;
import br.telnerio.commons.modulo.integracao.regranegocio.RetornoIntegracaoFiscalProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;

import unnamed.XorStringDecoderB;

public class IntegracaoFiscalESS extends AbstractIntegracaoFiscal implements Integrador
{
    private static final String URL = "";
    /**
     * Number of products per load request in geraRemessaProdutosJson; for example, 250 products
     * become three posts of 100, 100 and 50.
     */
    private static final int QUANTIDADE_REGISTROS_ENVIO = 100;
    /**
     * Created on first use by getTransmissor and then reused by every request this instance makes.
     */
    private IntegracaoFiscalTransmissorUniRest transmissor;
    /**
     * Product resolved for the current query. populaRetornoProduto reuses it when it is already
     * set and looks it up by code otherwise. It stays set after the call, so a later single query
     * reports the same product id unless setProduto replaces it or consultaProdutos clears it.
     */
    private Produto produto;

    /**
     * Only registers the progress listener with the parent class; the transmitter and product are
     * filled in later.
     */
    public IntegracaoFiscalESS(ListenerProgresso pListener)
    {
        setProgresso(pListener);
    }

    /**
     * Capability flags that callers check: multiple query, XLS export and missing-product XML
     * export are reported off, while full and updated-product listings are reported on.
     */
    @Override
    public boolean isPossuiConsultaMultipla()
    {
        return false;
    }

    @Override
    public boolean isPossuiConsultaTodosProdutos()
    {
        return true;
    }

    @Override
    public boolean isPossuiConsultaProdutosAtualizados()
    {
        return true;
    }

    @Override
    public boolean isPossuiExportacaoXls()
    {
        return false;
    }

    @Override
    public boolean isPossuiExportacaoXmlProdutosInexistentes()
    {
        return false;
    }

    /**
     * Rejects the query only when neither input is usable. The EAN counts only when it is
     * non-empty and passes the GTIN check, so an invalid EAN with a blank description throws,
     * while an invalid EAN with any description passes.
     */
    @Override
    public void validaConsultaTributacaoNoCadastroProduto(String ean, String descricao) throws UnicoMensagemUsuarioException
    {
        if(!(!Util.stringNullOrEmpty(ean) && Gtin.isGtinOk(ean)) && Util.stringNullOrEmpty(descricao))
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
    }

    /**
     * Searches by term first. With exactly one hit it runs a second request by that hit's id and
     * returns the full fiscal data. With several hits it returns only the candidate list and flags
     * that the caller must query again, usually through consultarViaIdDescricao. With a null or
     * empty answer the returned object is left unfilled.
     */
    @Override
    public IntegracaoFiscalConsultaProdutoCadastro consultarViaDescricao(Sessao sessao, String descricao, String ean) throws UnicoMensagemUsuarioException
    {
        IntegracaoFiscalConsultaProdutoCadastro consultaProdutoCadastro = new IntegracaoFiscalConsultaProdutoCadastro();
        UniRest<BuscaTermoESSResponse> consultaURL = new UniRest<>(BuscaTermoESSResponse.class, XorStringDecoderB.decode(""), getTransmissor());
        // Each request gets its own status-code messages and timeout before it is posted.
        configuraChamada(consultaURL, XorStringDecoderB.decode(""));
        BuscaTermoESSResponse response = consultaURL.post(new BuscaTermoESSRequest(descricao, ean));

        if(response != null && !Util.listNullOrEmpty(response.getRetorno()))
        {
            if(response.getRetorno().size() == 1)
            {
                // The id from the single search hit is sent with the original description to fetch
                // full tax data.
                UniRest<ProdutoESSRetorno> consultaIdUrl = new UniRest<>(ProdutoESSRetorno.class, XorStringDecoderB.decode(""), getTransmissor());
                configuraChamada(consultaIdUrl, XorStringDecoderB.decode(""));
                ProdutoESSRetorno produtoRetorno = consultaIdUrl.post(new BuscaTermoIdESSRequest(descricao, response.getRetorno().get(0).getId()));
                consultaProdutoCadastro.setRetornoCompletoFiscalProduto(populaRetornoProduto(sessao, produtoRetorno, sessao.getFilial().isSimplesNacional()));
                consultaProdutoCadastro.setPrecisaNovaConsultaParaProdutoEscolhido(false);
            }
            else
            {
                List<RetornoIntegracaoFiscalProduto> possiveisProdutos = new ArrayList<>();
                RetornoIntegracaoFiscalProduto retornoProuto;
                // Candidates carry only id, name and remarks; no tax fields are resolved until one
                // is chosen.
                for (RetornoBuscaTermoESS retornoBuscaTermoESS : response.getRetorno())
                {
                    retornoProuto = new RetornoIntegracaoFiscalProduto();
                    retornoProuto.setCodigoProdutoIntegrador(retornoBuscaTermoESS.getId());
                    retornoProuto.setNomeProdutoIntegrador(retornoBuscaTermoESS.getDescricao());
                    retornoProuto.setObservacao(retornoBuscaTermoESS.getObservacoes());
                    possiveisProdutos.add(retornoProuto);
                }
                consultaProdutoCadastro.setListaPossiveisProdutos(possiveisProdutos);
                consultaProdutoCadastro.setPrecisaNovaConsultaParaProdutoEscolhido(true);
            }
        }
        return consultaProdutoCadastro;
    }

    /**
     * Second step after consultarViaDescricao offered several candidates: fetches one candidate by
     * its id and maps it like any other single result.
     */
    @Override
    public RetornoIntegracaoFiscalProduto consultarViaIdDescricao(Sessao sessao, String descricao, String id) throws UnicoMensagemUsuarioException
    {
        UniRest<ProdutoESSRetorno> consultaIdUrl = new UniRest<>(ProdutoESSRetorno.class, XorStringDecoderB.decode(""), getTransmissor());
        configuraChamada(consultaIdUrl, XorStringDecoderB.decode(""));
        ProdutoESSRetorno produtoRetorno = consultaIdUrl.post(new BuscaTermoIdESSRequest(descricao, id));
        return populaRetornoProduto(sessao, produtoRetorno, sessao.getFilial().isSimplesNacional());
    }

    /**
     * Looks up by EAN and returns null when the service answers nothing. Only the EAN and its
     * description go into the request; the other parameters are not sent.
     */
    @Override
    public RetornoIntegracaoFiscalProduto consultarViaEan(Sessao sessao, String descricao, String ean, String descricaoEan, String cProd, String cfop, String numeroNota) throws UnicoMensagemUsuarioException
    {
        UniRest<ProdutoESSRetorno> consultaURL = new UniRest<>(ProdutoESSRetorno.class, XorStringDecoderB.decode(""), getTransmissor());
        configuraChamada(consultaURL, XorStringDecoderB.decode(""));
        RetornoIntegracaoFiscalProduto produto = null;
        ProdutoESSRetorno produtoRetorno = consultaURL.post(new ConsultaPorEanESSRequest(descricaoEan, ean));
        if (produtoRetorno != null)
        {
            produto = populaRetornoProduto(sessao, produtoRetorno, sessao.getFilial().isSimplesNacional());
        }
        return produto;
    }

    /**
     * Turns one service product into the local fiscal result. It throws with the service's message
     * only when the status is not success and there are no outgoing rules. A non-success status
     * with outgoing rules still maps normally. Only the first outgoing and the first incoming
     * entry are used.
     */
    private RetornoIntegracaoFiscalProduto populaRetornoProduto(Sessao sessao, ProdutoESSRetorno produtoRetorno, boolean isSimplesNacional) throws UnicoMensagemUsuarioException
    {
        if (produtoRetorno.getStatus() != StatusESS.SUCESSO.getId() && Util.listNullOrEmpty(produtoRetorno.getSaidas()))
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), produtoRetorno.getMensagem());
        }

        String codigoProduto = produtoRetorno.getId();
        String descricao = produtoRetorno.getDescricao();

        Long idProduto = null;
        // Skips the lookup by code when a product was already set, so its id wins over the code
        // returned by the service.
        if (produto == null && !Util.stringNullOrEmpty(codigoProduto))
        {
            produto = ProdutoRN.getInstance().buscarPorCodigo(codigoProduto);
        }

        if (produto != null)
        {
            idProduto = produto.getId();
        }

        SaidasESS saidas = produtoRetorno.getSaidas().get(0);
        ICMSESS icms = saidas.getIcms();
        PISESS pis = saidas.getPis();
        CofinsESS cofins = saidas.getCofins();
        EntradasESS entrada = !Util.listNullOrEmpty(produtoRetorno.getEntradas()) ? produtoRetorno.getEntradas().get(0) : null;

        // Incoming data counts only when an entry exists and its own status is success; callers
        // get this as IgnoraInformacoesEntrada.
        boolean ignoraInformacoesEntrada = entrada == null || entrada.getStatus() != StatusESS.SUCESSO.getId();


        String jsonTag = "";
        RetornoIntegracaoFiscalProduto retornoCompleto = null;
        // The whole service answer is kept as JSON and stored later as UTF-8 bytes in the tag
        // field, so the raw data can be inspected afterward.
        jsonTag = JSONUtil.getJSONObject(produtoRetorno).toString();
        // Tax mapping for the fiscal printer is resolved from the ICMS CST together with the
        // base-reduction percentage, not from the CST alone.
        TributacaoProduto tributacaoPaf = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarTributacaoPafIntegracaoFiscal(sessao.getFilial(), icms.getCst(), icms.getPercentual_de_reducao_de_base());
        CstSNICMS csosn = null;
        CstICMS cstNFCe = null;
        CstICMS cstNFe = null;
        String cst = icms.getCst();

        // CSOSN and both CSTs are resolved from the same outgoing ICMS block. The NFC-e/SAT CST is
        // filtered by an allowed list, and the NF-e CST is not.
        csosn = buscarTributacaoNfceSatSimplesNacional(icms.getCsosn());
        cstNFCe = buscarTributacaoNfceSat(sessao.getFilial(), cst);
        cstNFe = buscarTributacaoNFe(sessao.getFilial(), cst);

        CstPisCofins cstPisCofins = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarCstPisCofinsSaida(pis.getCst());

        retornoCompleto = new RetornoIntegracaoFiscalProduto();
        retornoCompleto.setAliquotaCofins(cofins.getAliquota());
        IBSESS ibs = saidas.getIbs();
        // The tax classification id is set only when a classification code is present. It stays
        // null when the local table has no match for that code.
        if(ibs != null && !Util.stringNullOrEmpty(ibs.getCodigoClassificacaoTributaria()))
        {
            ClassificacaoTributariaIbsCbs classificacaoTributariaIbsCbs = ClassificacaoTributariaIbsCbsRN.getInstance().buscarPorCodigo(ibs.getCodigoClassificacaoTributaria());
            retornoCompleto.setIdClassificacaoTributaria(classificacaoTributariaIbsCbs != null ? classificacaoTributariaIbsCbs.getId() : null);
        }
        if (entrada != null && entrada.getCofins() != null)
        {
            retornoCompleto.setAliquotaCofinsEntrada(entrada.getCofins().getAliquota());
        }

        // A Simples Nacional branch that does not apply fiscal-printer rules gets zero FCP,
        // reduction and internal rate for the printer/NFC-e fields. Every other branch takes them
        // from the service's ICMS values.
        if (TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(sessao.getFilial().getTipoEnquadramento()) && !FilialCommonRN.getInstance().aplicaRegrasDoPafEcf(sessao))
        {
            retornoCompleto.setAliquotaFcpPafNfce(BigDecimal.ZERO);
            retornoCompleto.setReducaoBasePafNfce(BigDecimal.ZERO);
            retornoCompleto.setAliquotaIcmsInterna(BigDecimal.ZERO);
        }
        else
        {
            retornoCompleto.setAliquotaFcpPafNfce(icms.getFcp());
            retornoCompleto.setReducaoBasePafNfce(icms.getPercentual_de_reducao_de_base());
            retornoCompleto.setAliquotaIcmsInterna(icms.getAliquota_operacao());
        }

        // NF-e rate, FCP and reduction are filled only for branches outside Simples Nacional; for
        // those branches they are left unset.
        if (!TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(sessao.getFilial().getTipoEnquadramento()))
        {
            retornoCompleto.setAliquotaFcpNfe(icms.getFcp());
            retornoCompleto.setAliquotaNfe(icms.getAliquota_operacao());
            retornoCompleto.setReducaoBaseNfe(icms.getPercentual_de_reducao_de_base());
        }

        retornoCompleto.setAliquotaPis(pis.getAliquota());

        // Incoming PIS rate and CST are set only when an incoming entry with PIS exists. The
        // incoming status check above does not gate this step.
        if (entrada != null && entrada.getPis() != null)
        {
            retornoCompleto.setAliquotaPisEntrada(entrada.getPis().getAliquota());
            retornoCompleto.setCstPisEntrada(RetornoIntegracaoFiscalProdutoRN.getInstance().buscarCstPisCofinsEntrada(entrada.getPis().getCst()));
        }

        retornoCompleto.setCsosnNfce(csosn);
        retornoCompleto.setCstIcmsNfce(cstNFCe);
        retornoCompleto.setCstIcmsNfe(cstNFe);
        retornoCompleto.setCstPisCofins(cstPisCofins);
        retornoCompleto.setIdCest(RetornoIntegracaoFiscalProdutoRN.getInstance().buscarCestIntegracaoFiscal(sessao, icms.getCest()));
        retornoCompleto.setIdProduto(idProduto);
        retornoCompleto.setIdReceitaSemContribuicao(RetornoIntegracaoFiscalProdutoRN.getInstance().buscarReceitaSemContribuicaoAlertaFiscal(cstPisCofins, pis.getNatureza_da_receita()));

        // The fiscal benefit code is looked up only outside Simples Nacional, and the same id is
        // used for both NFC-e and NF-e.
        if(!isSimplesNacional)
        {
            Long idBeneficioFiscal = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarIdBeneficioFiscal(icms.getCodigo_beneficio(), sessao);
            retornoCompleto.setIdBeneficioFiscalNfce(idBeneficioFiscal);
            retornoCompleto.setIdBeneficioFiscalNfe(idBeneficioFiscal);
        }

        retornoCompleto.setNcm(produtoRetorno.getNcm());
        // FCP counts as present only when the service value is neither null nor zero.
        retornoCompleto.setPossuiFcpNfe(!Util.bigDecimalNullOrZero(icms.getFcp()));
        retornoCompleto.setTagXmlProduto(jsonTag.getBytes(StandardCharsets.UTF_8));
        retornoCompleto.setTributacaoEspecialNfceSat(cstNFCe);
        retornoCompleto.setTributacaoPaf(tributacaoPaf);
        retornoCompleto.setCodigoProdutoIntegrador(codigoProduto);
        retornoCompleto.setNomeProdutoIntegrador(descricao);
        retornoCompleto.setIgnoraInformacoesEntrada(ignoraInformacoesEntrada);

        // For zero-rate or exempt PIS/COFINS CSTs, the main rates are forced to zero. The service
        // rates move to the benefit-reduction fields, so a reported 1.65 PIS becomes 0 with 1.65
        // kept as the reduced-benefit rate.
        if(cstPisCofins != null && cstPisCofins.in(CstPisCofins.TRIBUTAVEL_ALIQUOTA_ZERO, CstPisCofins.ISENTA_CONTRIBUICAO))
        {
            retornoCompleto.setAliquotaPis(BigDecimal.ZERO);
            retornoCompleto.setAliquotaCofins(BigDecimal.ZERO);
            retornoCompleto.setAliquotaPisRedBeneficio(pis.getAliquota());
            retornoCompleto.setAliquotaCofinsRedBeneficio(cofins.getAliquota());
        }

        return retornoCompleto;
    }

    /**
     * Returns the CSOSN only when the code maps to a known value that is also in the
     * fiscal-printer list. Unknown or unlisted codes give null.
     */
    public CstSNICMS buscarTributacaoNfceSatSimplesNacional(String pCsosn)
    {
        CstSNICMS csosn = null;
        if((csosn = EnumUtils.getPorId(CstSNICMS.class, pCsosn)) != null)
        {
            if(CstSNICMS.getListaTributacaoPaf().contains(csosn))
            {
                return csosn;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Outside Simples Nacional a CST longer than two characters keeps only its second and third
     * characters, so "123" becomes "23". The result is returned only when it is in the list
     * allowed for NFC-e/SAT.
     */
    public CstICMS buscarTributacaoNfceSat(Filial filial, String pCst)
    {
        if(!filial.isSimplesNacional() && pCst != null && pCst.length() > 2)
        {
            pCst = pCst.substring(1, 3);
        }
        CstICMS cstICMS = null;
        if((cstICMS = EnumUtils.getPorId(CstICMS.class, pCst)) != null)
        {
            if(CstICMS.getListaCstNfceSat().contains(cstICMS))
            {
                return cstICMS;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Applies the same two-character trimming as buscarTributacaoNfceSat but returns any matching
     * CST without the NFC-e/SAT list filter.
     */
    public CstICMS buscarTributacaoNFe(Filial filial, String pCst)
    {
        if(!filial.isSimplesNacional() && pCst != null && pCst.length() > 2)
        {
            pCst = pCst.substring(1, 3);
        }
        return EnumUtils.getPorId(CstICMS.class, pCst);
    }

    /**
     * Sends a one-element code list with the client key and maps only the first returned product.
     * It returns null when the answer is null or empty.
     */
    @Override
    public RetornoIntegracaoFiscalProduto consultarViaCodigoProdutoCliente(Sessao pSessao, String descricaoCompleta, String pChave, String pCodigoProduto, boolean consultaCompleta, String oEan, String cProd, String cfop) throws UnicoMensagemUsuarioException
    {
        UniRest<ConsultaPorIdESSResponse> consultaURL = new UniRest<>(ConsultaPorIdESSResponse.class, XorStringDecoderB.decode(""), getTransmissor());
        configuraChamada(consultaURL, XorStringDecoderB.decode(""));
        RetornoIntegracaoFiscalProduto produto =  null;
        ConsultaPorIdESSResponse response = consultaURL.post(new ConsultaPorIdESSRequest(Collections.singletonList(pCodigoProduto), pChave));
        if (response != null && !Util.listNullOrEmpty(response.getRetorno()))
        {
            produto = populaRetornoProduto(pSessao, response.getRetorno().get(0), pSessao.getFilial().isSimplesNacional());
        }
        return produto;
    }

    /**
     * Registering missing items is not done through this service; the method always returns null.
     */
    @Override
    public RetornoIntegracaoFiscalProduto efetuarCadastroItemInexistente(Sessao pSessao, String pCodigoSefaz, String pCfop, String pUf, String pSerie, String pEan, String pDescricao, String pFornecedor)
    {
        return null;
    }

    /**
     * The full listing and the updated-products listing share consultaProdutos and differ only in
     * the endpoint passed in.
     */
    @Override
    public RetornoIntegracaoFiscal consultarTodosProdutos(Sessao pSessao, String descricao, String ean) throws UnicoMensagemUsuarioException
    {
        return consultaProdutos(pSessao, ean, XorStringDecoderB.decode(""));
    }

    @Override
    public RetornoIntegracaoFiscal consultarProdutosAtualizados(Sessao sessao, String descricao, String ean, LocalDate data, String cnpj, String noPema, String idMovimento, Logger logger) throws UnicoMensagemUsuarioException
    {
        return consultaProdutos(sessao, ean, XorStringDecoderB.decode(""));
    }

    /**
     * Collects all pages into one result that starts as PENDENTE and is stamped with the current
     * time, the branch, the user and the ESS type. Any product the service returns with failure
     * status and no outgoing rules makes populaRetornoProduto throw, which aborts the whole
     * listing.
     */
    private RetornoIntegracaoFiscal consultaProdutos(Sessao pSessao, String ean, String url) throws UnicoMensagemUsuarioException
    {
        UniRest<ConsultaProdutosESSResponse> consultaURL = new UniRest<>(ConsultaProdutosESSResponse.class, url, getTransmissor());
        configuraChamada(consultaURL, XorStringDecoderB.decode(""));
        RetornoIntegracaoFiscal retorno = new RetornoIntegracaoFiscal();
        retorno.setStatus(StatusRetornoIntegracaoFiscal.PENDENTE);
        retorno.setDataHora(DataHoraFactory.getDataHora());
        retorno.setIdFilial(pSessao.getIdFilial());
        retorno.setIdUsuario(pSessao.getIdUsuario());
        retorno.setTipoIntegracaoFiscal(TipoIntegracaoFiscal.ESS);
        boolean continua = true;
        int cursor = 0;
        // pagina a consulta pelo cursor retornado ate ele voltar zero
        while (continua)
        {
            // The cursor travels as text and each page asks for 50 products; the first request
            // uses cursor 0.
            ConsultaProdutosESSResponse response = consultaURL.post(new ConsultaProdutosESSRequest(ean, "" + cursor, 50));
            if(response != null && !Util.listNullOrEmpty(response.getProdutos()))
            {
                for (ProdutoESSRetorno produtoRetorno : response.getProdutos())
                {
                    // Clears the shared product before each item so every listed product looks up
                    // its own local id by code instead of reusing the previous one.
                    this.produto = null;
                    retorno.addProduto(populaRetornoProduto(pSessao, produtoRetorno, pSessao.getFilial().isSimplesNacional()));

                }
                // The loop ends when the service returns cursor 0 or a page without products. For
                // example, cursors 0, 37, 0 mean two pages are fetched.
                cursor = response.getCursor();
                continua = cursor != 0;
            }
            else
            {
                break;
            }
        }
        return retorno;
    }

    /**
     * File-based remission is not built by this integrator; the method returns null and products
     * are sent by geraRemessaProdutosJson instead.
     */
    @Override
    public ArquivoRemessaIntegracao geraRemessaProdutos(Sessao pSessao, List<Long> pListIdProdutos, String pNomeTerminal, String pPrefixoArquivo, String pCodigoClienteNoControlador, String pTipoConfiguracaoNbrParaCstCsosn, Logger pLogger) throws UnicoMensagemUsuarioException
    {
        return null;
    }

    /**
     * Always returns null; its effect is the remote load and the database update of accepted
     * products. The supplier load is posted even when the product list is empty.
     */
    @Override
    public RetornoIntegracaoFiscal geraRemessaProdutosJson(Sessao pSessao, String pChave, String pNomeTerminal, String pCodigoClienteNoControlador, String pTipoConfiguracaoNbrParaCstCsosn, List<Produto> pListaProdutos, Logger pLogger) throws UnicoMensagemUsuarioException
    {
        escreveLog(pLogger, XorStringDecoderB.decode(""));
        List<Produto> listaProdutos = pListaProdutos;
        // Without a caller list, exportable resale products are loaded. If none exist, the error
        // is logged and the method returns before any request is made.
        if (Util.listNullOrEmpty(listaProdutos))
        {
            try
            {
                listaProdutos = getProdutosParaExportar(pSessao);
            }
            catch (UnicoMensagemUsuarioException e)
            {
                escreveLog(pLogger, e.getMessage());
                return null;
            }
        }
        UniRest<CargaFornecedoresESSResponse> consultaURL = new UniRest<>(CargaFornecedoresESSResponse.class, XorStringDecoderB.decode(""), getTransmissor());
        configuraChamada(consultaURL, XorStringDecoderB.decode(""));
        // The branch itself is loaded as the only supplier before products, and its response is
        // not checked.
        consultaURL.post(new CargaFornecedoresESSRequest(Collections.singletonList(getFornecedorESS(pSessao)), pChave));

        if(!Util.listNullOrEmpty(listaProdutos))
        {
            List<List<Produto>> particoesProdutos = Lists.partition(listaProdutos, QUANTIDADE_REGISTROS_ENVIO);

            escreveLog(pLogger, XorStringDecoderB.decode("") + listaProdutos.size() + XorStringDecoderB.decode("") + particoesProdutos.size() + XorStringDecoderB.decode(""));
            int contadorLote = 1;
            ProdutoESSEnvio produtoEnvio;
            List<ProdutoESSEnvio> listaEnvio;
            for (List<Produto> listaParticao : particoesProdutos)
            {
                escreveLog(pLogger, XorStringDecoderB.decode("") + contadorLote++);
                listaEnvio = new ArrayList<>();
                for (Produto prd : listaParticao)
                {
                    String ncm = "";
                    // NCM text is looked up only for a non-null, non-zero NCM id; otherwise an
                    // empty NCM is sent.
                    if (!Util.longNullOuZero(prd.getIdNcm()))
                    {
                        ncm = (String) NcmRN.getInstance().buscarValorPorID(prd.getIdNcm(), "");
                    }
                    produtoEnvio = new ProdutoESSEnvio();
                    produtoEnvio.setCodigo(prd.getCodigo());
                    produtoEnvio.setAliquota_icms(prd.getAliquotaIcmsInterna());
                    // Simples Nacional branches send the product's CSOSN and other branches send
                    // its CST; either becomes null when the product has none.
                    produtoEnvio.setCst_cson_icms(pSessao.getFilial().isSimplesNacional() ? prd.getSituacaoTributariaSN() != null ? prd.getSituacaoTributariaSN().getId() : null : prd.getSituacaoTributaria() != null ? prd.getSituacaoTributaria().getId() : null);
                    produtoEnvio.setDescricao(prd.getDescricao());
                    // Products without an EAN send their own code in the EAN field.
                    produtoEnvio.setEan(!Util.stringNullOrEmpty(prd.getEan()) ? prd.getEan() : prd.getCodigo());
                    if(pSessao.getFilial().getParametroIntegracaoFiscal().isAtualizaPisCofinsEntrada())
                    {
                        // When incoming PIS/COFINS updating is enabled, each product references
                        // the branch as its supplier by the branch id in text form.
                        produtoEnvio.setFornecedores(Collections.singletonList(new FornecedorProdutoESS(String.valueOf(pSessao.getIdFilial()))));
                    }
                    produtoEnvio.setIdCenario(1);
                    produtoEnvio.setNcm(ncm);
                    produtoEnvio.setOrigem(prd.getOrigem().getId());
                    listaEnvio.add(produtoEnvio);
                }

                if(!Util.listNullOrEmpty(listaEnvio))
                {
                    UniRest<CargaProdutosESSResponse> enviaURL = new UniRest<>(CargaProdutosESSResponse.class, XorStringDecoderB.decode(""), getTransmissor());
                    configuraChamada(enviaURL, XorStringDecoderB.decode(""));
                    CargaProdutosESSResponse response = enviaURL.post(new CargaProdutosESSRequest(listaEnvio, pChave));
                    // Only products the service reports as loaded successfully are marked locally.
                    // Failed ones keep their current integration type and are offered again by the
                    // next automatic export.
                    if(response != null && !Util.listNullOrEmpty(response.getProdutos()))
                    {
                        List<String> listaCodigosProdutosAtualizar = new ArrayList<>();
                        for (ProdutoCarregadoESS produtoCarregado : response.getProdutos())
                        {
                            if(produtoCarregado.getStatus() == StatusESS.SUCESSO.getId())
                            {
                                // Each accepted code is wrapped in decoded text before it reaches
                                // the SQL built by atualizaTipoIntegracaoProduto.
                                listaCodigosProdutosAtualizar.add(XorStringDecoderB.decode("") + produtoCarregado.getCodigo() + XorStringDecoderB.decode(""));
                            }
                        }
                        atualizaTipoIntegracaoProduto(listaCodigosProdutosAtualizar);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Describes the session's branch as a supplier payload: its id as text, address CEP, CNPJ,
     * state registration, trade and legal names, phone and state.
     */
    private FornecedorESS getFornecedorESS(Sessao pSessao)
    {
        Filial filial = pSessao.getFilial();
        FornecedorESS fornecedorESS = new FornecedorESS();
        fornecedorESS.setId(String.valueOf(filial.getId()));
        fornecedorESS.setCep(filial.getCep());
        fornecedorESS.setCnpj(filial.getCnpj());
        fornecedorESS.setInscEstadual(filial.getInscricaoEstadual());
        fornecedorESS.setNomeFantasia(filial.getNome());
        fornecedorESS.setRazaoSocial(filial.getRazaoSocialCompleta());
        fornecedorESS.setTelefone(filial.getTelefone());
        fornecedorESS.setUf(filial.getEstado());
        return fornecedorESS;
    }

    /**
     * Loads resale merchandise of the session's branch for the ESS type and throws a user message
     * instead of returning an empty list.
     */
    private List<Produto> getProdutosParaExportar(Sessao pSessao) throws UnicoMensagemUsuarioException
    {
        List<Produto> produtos = ProdutoRN.getInstance().buscaDadosProdutoExportacao(pSessao.getIdFilial(), TipoProduto.MERCADORIA_PARA_REVENDA, null, TipoIntegracaoFiscal.ESS);
        if(Util.listNullOrEmpty(produtos))
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return produtos;
    }

    /**
     * Does nothing; isPossuiConsultaMultipla reports false for this integrator.
     */
    @Override
    public void efetuaConsultaMultipla(Sessao pSessao, RetornoIntegracaoFiscal pRetornoIntegracaoFiscal, List<Produto> pListProdutos) throws UnicoMensagemUsuarioException
    {

    }

    /**
     * File import is not handled here; the method always returns null.
     */
    @Override
    public RetornoIntegracaoFiscal importarArquivo(Sessao pSessao, byte[] pArquivoBytes) throws UnicoMensagemUsuarioException
    {
        return null;
    }

    /**
     * Lets the caller fix the product before a query so populaRetornoProduto uses its id instead
     * of a lookup by the returned code.
     */
    @Override
    public void setProduto(Produto pProduto)
    {
        this.produto = pProduto;
    }

    /**
     * Lazy, unsynchronised creation; every UniRest built by this instance receives the same
     * transmitter.
     */
    public IntegracaoFiscalTransmissorUniRest getTransmissor()
    {
        if (transmissor == null)
        {
            transmissor = new IntegracaoFiscalTransmissorUniRest();
        }
        return transmissor;
    }

    /**
     * Marks products with the ESS integration type using one update statement per 200 codes, each
     * executed and closed in turn; 450 codes run three statements and an empty list runs none. The
     * codes are joined straight into the SQL text, so each must already carry whatever wrapping
     * geraRemessaProdutosJson added.
     */
    public void atualizaTipoIntegracaoProduto(List<String> pCodigos)
    {
        List<List<String>> collect = Lists.partition(pCodigos, 200);
        for (List<String> strings : collect)
        {
            SqlNativo sql = new SqlNativo(XorStringDecoderB.decode("") + TipoIntegracaoFiscal.ESS.getId() + XorStringDecoderB.decode("") + Util.list2String(strings, XorStringDecoderB.decode("")) + XorStringDecoderB.decode(""));
            sql.executaUpdate();
            sql.close();
        }

    }

    /**
     * Maps 200 and 201 to messages prefixed with the caller's key, gives 400 and 500 fixed
     * messages, and sets a timeout of 5 in the UniRest wrapper's unit.
     */
    private void configuraChamada(UniRest<?> uniRest, String chave)
    {
        uniRest.addResponseCode(200, chave + XorStringDecoderB.decode(""));
        uniRest.addResponseCode(201, chave + XorStringDecoderB.decode(""));
        uniRest.addResponseCode(400, XorStringDecoderB.decode(""));
        uniRest.addResponseCode(500, XorStringDecoderB.decode(""));
        uniRest.setTimeOut(5);
    }
}
