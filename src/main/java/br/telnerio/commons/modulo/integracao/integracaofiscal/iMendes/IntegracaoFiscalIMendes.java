/*
 * Looks up tax classification for local products through a remote HTTP JSON service and turns each
 * answer into a RetornoIntegracaoFiscalProduto with ICMS, PIS/COFINS, CEST, NCM, benefit and
 * IBS/CBS data. Single lookups (by EAN, internal code or the service's own id) and batch lookups
 * all end in the list-based efetuarConsulta, which posts the branch data (emitente) plus an
 * operation profile (perfil) and can post a second request to refresh entry-side PIS/COFINS. Batch
 * work groups products by origin and IPPT, splits each group into chunks of
 * QUANTIDADE_PRODUTOS_ENVIO and pauses between calls. consultarProdutosAtualizados pages through
 * products the service reports as changed, re-queries them, then collects and acknowledges
 * returned products. Every request reuses one lazily created transmitter, and the produto field is
 * reassigned by each populaRetornoProduto call as well as by setProduto.
 */
package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes;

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
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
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
import br.telnerio.commons.modulo.integracao.integracaofiscal.IntegracaoFiscalTransmissorUniRest;
import br.telnerio.commons.modulo.integracao.integracaofiscal.Integrador;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.CaracteristicaTributacaoIMendes;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.CbsIMendes;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.ConsultaIMendesRequest;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.ConsultaIMendesResponse;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.ConsultaProdutosAtualizadosIMendesResponse;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.ConsultaProdutosDevolvidosIMendesResponse;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.ConsultaProdutosPorDescricaoIMendesResponse;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.EmitenteIMendes;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.EnviaRecebeDadosIMendesRequest;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.GrupoIMendes;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.InfPdvIMendes;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.PerfilIMendes;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.PisCofinsIMendes;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.ProdutoAtualizadoIMendes;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.ProdutoConsultaDescricaoIMendes;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.ProdutoConsultaIMendes;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.ProdutoDevolvidoIMendes;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.ProdutoRemoverDevolvidoIMendes;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.RemoveDevolvidosIMendesResponse;
import br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json.RemoverDevolvidosIMendesRequest;
import br.telnerio.commons.modulo.integracao.regranegocio.RetornoIntegracaoFiscalProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.http.client.methods.HttpUriRequest;
import org.slf4j.Logger;

import unnamed.XorStringDecoderB;

/**
 * Implements Integrador on top of AbstractIntegracaoFiscal; the capability flags below tell
 * callers which operations work, and the operations reported as unsupported simply return null.
 */
public class IntegracaoFiscalIMendes extends AbstractIntegracaoFiscal implements Integrador {


    public static final String URL_SANEAMENTO = "";

    public static final String URL_ENVIA_RECEBE_DADOS = "";

    /**
     * Maximum number of items per consultation request; efetuaMultiplaConsulta applies it with
     * Lists.partition, so 250 products in one origin/IPPT group go out as requests of 100, 100 and
     * 50.
     */
    public static final int QUANTIDADE_PRODUTOS_ENVIO = 100;


    /**
     * Built on the first getTransmissor call and then shared by every UniRest this instance
     * creates.
     */
    private IntegracaoFiscalTransmissorUniRest transmissor;
    /**
     * Instance state that populaRetornoProduto overwrites with the last product it resolves, so
     * its value after a batch is the product of the last group processed.
     */
    private Produto produto;


    /**
     * Only stores the progress listener through the inherited setter; the transmitter is created
     * later, on demand.
     */
    public IntegracaoFiscalIMendes(ListenerProgresso listenerProgresso) {
        this.setProgresso(listenerProgresso);
    }

    /**
     * Capability flags read by callers: full catalogue query, XLS export and export of nonexistent
     * items are not offered, while updated-products and multi-product queries are.
     */
    @Override
    public boolean isPossuiConsultaTodosProdutos() {
        return false;
    }

    @Override
    public boolean isPossuiConsultaProdutosAtualizados() {
        return true;
    }

    @Override
    public boolean isPossuiExportacaoXls() {
        return false;
    }

    @Override
    public boolean isPossuiExportacaoXmlProdutosInexistentes() {
        return false;
    }

    @Override
    public boolean isPossuiConsultaMultipla() {
        return true;
    }

    /**
     * Passes atualizarTipoIntegracaoProduto as false, so the products' integration type stays
     * untouched, and atualizaEstoque as true, which efetuaMultiplaConsulta forwards as the flag
     * that enables the second, entry-side request.
     */
    @Override
    public void efetuaConsultaMultipla(Sessao sessao, RetornoIntegracaoFiscal retornoIntegracaoFiscal, List<Produto> produtos) throws UnicoMensagemUsuarioException {
        efetuaMultiplaConsulta(sessao, retornoIntegracaoFiscal, produtos, false, true);
    }


    /**
     * The value arriving in senha is passed on as the EAN; url, usuario, cidade, lastupdate and
     * tipoWs are not read.
     */
    @Override
    public RetornoIntegracaoFiscalProduto consultarViaEan(Sessao sessao, String url, String usuario, String senha, String cidade, String lastupdate, String tipoWs) throws UnicoMensagemUsuarioException {
        return this.efetuarConsulta(sessao, null, senha);
    }

    /**
     * The value arriving in senha is passed on as the internal product code, with no EAN; isPatch
     * and the other connection parameters are not read.
     */
    @Override
    public RetornoIntegracaoFiscalProduto consultarViaCodigoProdutoCliente(Sessao sessao, String url, String usuario, String senha, boolean isPatch, String cidade, String lastupdate, String tipoWs) throws UnicoMensagemUsuarioException {
        return this.efetuarConsulta(sessao, senha, null);
    }

    /**
     * Posts a description search built from the branch CNPJ digits and the upper-cased
     * description; url is not read. Each match becomes a candidate holding only the service id,
     * EAN and name, so the caller must run consultarViaIdDescricao for the chosen one to get tax
     * data. A null response or empty product list returns the object without any candidate list
     * set. descricao must not be null because it is upper-cased.
     */
    @Override
    public IntegracaoFiscalConsultaProdutoCadastro consultarViaDescricao(Sessao sessao, String url, String descricao) throws UnicoMensagemUsuarioException {

        IntegracaoFiscalConsultaProdutoCadastro consultaProdutoCadastro = new IntegracaoFiscalConsultaProdutoCadastro();

        // Anonymous subclass keeps the default headers and adds the partner headers from
        // setaDadosParceiro; every endpoint in this class uses the same pattern.
        UniRest<ConsultaProdutosPorDescricaoIMendesResponse> uniRest = new UniRest<ConsultaProdutosPorDescricaoIMendesResponse>(ConsultaProdutosPorDescricaoIMendesResponse.class, URL_ENVIA_RECEBE_DADOS, getTransmissor()) {
            @Override
            public void addOtherHeaders(HttpUriRequest httpPost) {
                super.addOtherHeaders(httpPost);
                setaDadosParceiro(httpPost);
            }
        };
        // Status messages and the timeout must be registered before post is called.
        configuraChamada(uniRest, XorStringDecoderB.decryptWithFixedKey(""));

        ConsultaProdutosPorDescricaoIMendesResponse response;
        if ((response = uniRest.post(new EnviaRecebeDadosIMendesRequest(XorStringDecoderB.decryptWithFixedKey(""),
                Util.apenasNumeros(sessao.getFilial().getCnpj()) + "" + descricao.toUpperCase() + XorStringDecoderB.decryptWithFixedKey("")))) != null
                && !Util.listNullOrEmpty(response.getProduto())) {

            List<RetornoIntegracaoFiscalProduto> produtos = new ArrayList<>();

            // Candidate order follows the order of the service response.
            for (ProdutoConsultaDescricaoIMendes consultaDescricaoIMendes : response.getProduto()) {
                RetornoIntegracaoFiscalProduto retornoIntegracaoProduto = new RetornoIntegracaoFiscalProduto();
                retornoIntegracaoProduto.setCodigoProdutoIntegrador(consultaDescricaoIMendes.getId());
                retornoIntegracaoProduto.setEanProdutoIntegrador(consultaDescricaoIMendes.getEan());
                retornoIntegracaoProduto.setNomeProdutoIntegrador(consultaDescricaoIMendes.getDescricao());
                produtos.add(retornoIntegracaoProduto);
            }

            consultaProdutoCadastro.setListaPossiveisProdutos(produtos);
            // Marks that the candidates carry no tax data and a further lookup is needed once the
            // user picks one.
            consultaProdutoCadastro.setPrecisaNovaConsultaParaProdutoEscolhido(true);

        }

        return consultaProdutoCadastro;
    }

    @Override
    public RetornoIntegracaoFiscalProduto consultarViaIdDescricao(Sessao sessao, String url, String id) throws UnicoMensagemUsuarioException {
        // The id is the service's own product code taken from a candidate returned by
        // consultarViaDescricao.
        return this.efetuarConsultaCodigoImendes(sessao, id);
    }

    @Override
    public void validaConsultaTributacaoNoCadastroProduto(String ean, String nome) throws UnicoMensagemUsuarioException {
        // Rejects only when both identifiers are unusable: an EAN that is empty or fails the GTIN
        // check, together with an empty name. A valid GTIN with no name passes, and so does any
        // name with a bad or missing EAN.
        if ((Util.stringNullOrEmpty(ean) || !Gtin.isGtinOk(ean)) && Util.stringNullOrEmpty(nome)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
    }

    /**
     * Builds the operation profile. A null origin falls back to NACIONAL before anything reads it,
     * and cfop must not be null because startsWith is called on it.
     */
    private PerfilIMendes getPerfilIMendes(Sessao sessao, OrigemProduto origemProduto, String cfop) {
        if (origemProduto == null) {
            origemProduto = OrigemProduto.NACIONAL;
        }

        PerfilIMendes perfilIMendes = new PerfilIMendes();

        // The UF list becomes a single fixed value when the CFOP test passes and the origin is one
        // of the two direct-import origins; in every other case it holds the branch's state.
        if (cfop.startsWith("") && origemProduto.in(OrigemProduto.ESTRANGEIRA_IMPORTACAO_DIRETA, OrigemProduto.ESTRANGEIRA_IMPORTACAO_DIRETA_SEM_SIMILAR_CAMEX)) {
            perfilIMendes.setUf(Collections.singletonList(XorStringDecoderB.decryptWithFixedKey("")));
        } else {
            perfilIMendes.setUf(Collections.singletonList(sessao.getFilial().getEstado()));
        }

        perfilIMendes.setCfop(cfop);
        // Tax characteristic and purpose are sent as fixed values, and the origin is sent as the
        // string form of its id.
        perfilIMendes.setCaracTrib(Collections.singletonList(8));
        perfilIMendes.setFinalidade(2);
        perfilIMendes.setOrigem(origemProduto.getId().toString());

        return perfilIMendes;
    }

    /**
     * Chooses the CRT in the order the NF-e codes use: 1 for Simples Nacional, 2 when the branch
     * exceeds the gross-revenue sublimit, 3 otherwise. The regime string is filled for Simples,
     * Lucro Real and the remaining case, but stays empty in the sublimit case.
     */
    private EmitenteIMendes getEmitenteIMendes(Sessao sessao, IPPT ippt) {
        int crt = 3;
        String regimeTributario = "";
        if (sessao.getFilial().isSimplesNacional()) {
            crt = 1;
            regimeTributario = XorStringDecoderB.decryptWithFixedKey("");
        } else if (sessao.getFilial().isExcessoSublimiteRecBruta()) {
            crt = 2;
        } else if (TipoEnquadramentoFilial.LUCROREAL.equals(sessao.getFilial().getTipoEnquadramento())) {
            regimeTributario = XorStringDecoderB.decryptWithFixedKey("");
        } else {
            regimeTributario = XorStringDecoderB.decryptWithFixedKey("");
        }

        EmitenteIMendes emitenteIMendes = new EmitenteIMendes();
        emitenteIMendes.setAmb(2);
        emitenteIMendes.setCnpj(Util.apenasNumeros(sessao.getFilial().getCnpj()));
        emitenteIMendes.setCrt(crt);
        emitenteIMendes.setRegimeTrib(regimeTributario);
        emitenteIMendes.setUf(sessao.getFilial().getEstado());
        emitenteIMendes.setCnae(sessao.getFilial().getCnae());
        // The substitution flag depends only on whether the IPPT is goods manufactured by the
        // contributor; a null IPPT takes the other branch.
        emitenteIMendes.setSubstICMS(ippt != null && ippt.equals(IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE) ? "" : "");
        return emitenteIMendes;
    }

    /**
     * Single-product lookup. The local product, found by code or EAN, adds name, IPPT, origin and
     * NCM to the request. When it is not found, the request goes out with an empty description,
     * null NCM and default origin, and the secondary request is always run.
     */
    private RetornoIntegracaoFiscalProduto efetuarConsulta(Sessao sessao, String idProdCli, String ean) throws UnicoMensagemUsuarioException {

        Produto produtoTeste = getProdutoPorCodigoInternoOuEan(idProdCli, ean);

        String nomeProduto = "";
        IPPT ippt = null;
        OrigemProduto origemProduto = null;
        Ncm ncm = null;

        if (produtoTeste != null) {
            nomeProduto = produtoTeste.getNome();
            ippt = produtoTeste.getIppt();
            origemProduto = produtoTeste.getOrigem();

            // The NCM is only loaded when the product has a non-null, non-zero NCM id; otherwise
            // null is sent.
            if (!Util.longNullOuZero(produtoTeste.getIdNcm())) {
                ncm = NcmRN.getInstance().buscarPorId(produtoTeste.getIdNcm());
            }
        }

        ProdutoConsultaIMendes produtoConsulta = new ProdutoConsultaIMendes();
        // The EAN takes priority as the code sent; CodInterno is set differently depending on
        // which identifier was used, so the service knows how to read the code.
        produtoConsulta.setCodigo(Util.stringNullOrEmpty(ean) ? idProdCli : ean);
        produtoConsulta.setDescricao(nomeProduto);
        produtoConsulta.setCodInterno(Util.stringNullOrEmpty(ean) ? "" : "");
        produtoConsulta.setCodImendes("");
        produtoConsulta.setNcm(ncm != null ? ncm.getCodigo() : null);

        List<RetornoIntegracaoFiscalProduto> produtosRetornados = efetuarConsulta(sessao, Collections.singletonList(produtoConsulta), ippt, origemProduto, true);

        // Only the first returned record is used; if one group lists several EANs, the others are
        // dropped here.
        if (!Util.listNullOrEmpty(produtosRetornados)) {
            return produtosRetornados.get(0);
        }

        return null;
    }

    /**
     * Lookup by the service's own code: code, description and internal-code fields are blank,
     * origin is NACIONAL and IPPT is null, so the emitente takes the non-manufactured substitution
     * branch.
     */
    private RetornoIntegracaoFiscalProduto efetuarConsultaCodigoImendes(Sessao sessao, String codImendes) throws UnicoMensagemUsuarioException {
        ProdutoConsultaIMendes produtoConsulta = new ProdutoConsultaIMendes();
        produtoConsulta.setCodigo("");
        produtoConsulta.setDescricao("");
        produtoConsulta.setCodInterno("");
        produtoConsulta.setCodImendes(codImendes);

        List<RetornoIntegracaoFiscalProduto> produtosRetornados = efetuarConsulta(sessao, Collections.singletonList(produtoConsulta), null, OrigemProduto.NACIONAL, true);

        if (!Util.listNullOrEmpty(produtosRetornados)) {
            return produtosRetornados.get(0);
        }

        return null;
    }

    /**
     * Core consultation. The first request uses a profile with one CFOP and builds a record per
     * matched product. When buscaSecundaria is true, a second request with another CFOP profile
     * only overwrites entry-side PIS/COFINS on records from the first pass, matched by the same
     * keys. Records are returned in the order of the first response's groups.
     */
    private List<RetornoIntegracaoFiscalProduto> efetuarConsulta(Sessao sessao, List<ProdutoConsultaIMendes> produtosConsulta, IPPT ippt, OrigemProduto origemProduto, boolean buscaSecundaria) throws UnicoMensagemUsuarioException {
        UniRest<ConsultaIMendesResponse> uniRest = new UniRest<ConsultaIMendesResponse>(ConsultaIMendesResponse.class, URL_ENVIA_RECEBE_DADOS, getTransmissor()) {
            @Override
            public void addOtherHeaders(HttpUriRequest httpPost) {
                super.addOtherHeaders(httpPost);
                setaDadosParceiro(httpPost);
            }
        };
        configuraChamada(uniRest, XorStringDecoderB.decryptWithFixedKey(""));

        // Three lookup tables keyed the same way the groups identify products, so the second
        // response can find the records built from the first.
        Map<String, RetornoIntegracaoFiscalProduto> mapRetornoProdutoPorEan = new HashMap<>();
        Map<String, RetornoIntegracaoFiscalProduto> mapRetornoProdutoPorCodigoInterno = new HashMap<>();
        Map<String, RetornoIntegracaoFiscalProduto> mapRetornoProdutoPorCodigoGeradoIMendes = new HashMap<>();

        List<RetornoIntegracaoFiscalProduto> produtos = new ArrayList<>();

        ConsultaIMendesResponse response;

        if ((response = uniRest.post(new ConsultaIMendesRequest(getEmitenteIMendes(sessao, ippt), getPerfilIMendes(sessao, origemProduto, ""), produtosConsulta))) != null && !Util.listNullOrEmpty(response.getGrupos())) {
            for (GrupoIMendes grupoIMendes : response.getGrupos()) {
                // A group lists the EANs it applies to and each EAN gets its own record, so one
                // group with three EANs yields three records sharing the same tax data.
                if (!Util.listNullOrEmpty(grupoIMendes.getProdEan())) {
                    for (String eanProduto : grupoIMendes.getProdEan()) {
                        RetornoIntegracaoFiscalProduto retornoProduto = populaRetornoProduto(sessao, null, eanProduto, grupoIMendes, sessao.getFilial().isSimplesNacional());
                        if (retornoProduto != null) {
                            mapRetornoProdutoPorEan.put(eanProduto, retornoProduto);
                            produtos.add(retornoProduto);
                        }
                    }
                } else if (!Util.listNullOrEmpty(grupoIMendes.getProdCodInterno())) {
                    for (String codInterno : grupoIMendes.getProdCodInterno()) {
                        RetornoIntegracaoFiscalProduto retornoProduto = populaRetornoProduto(sessao, codInterno, "", grupoIMendes, sessao.getFilial().isSimplesNacional());
                        if (retornoProduto != null) {
                            mapRetornoProdutoPorCodigoInterno.put(codInterno, retornoProduto);
                            produtos.add(retornoProduto);
                        }
                    }
                } else {
                    // A group with neither list yields a single record keyed by the group code
                    // joined to its description.
                    RetornoIntegracaoFiscalProduto retornoProduto = populaRetornoProduto(sessao, "", "", grupoIMendes, sessao.getFilial().isSimplesNacional());
                    if (retornoProduto != null) {
                        mapRetornoProdutoPorCodigoGeradoIMendes.put(grupoIMendes.getCodigo() + "" + grupoIMendes.getDescricao(), retornoProduto);
                        produtos.add(retornoProduto);
                    }
                }
            }
        } else if (response != null && response.getResponseCode() != null && response.getResponseCode().getCode() > 201) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + response.getCabecalho().getMensagem());
        }

        if (buscaSecundaria) {
            if ((response = uniRest.post(new ConsultaIMendesRequest(getEmitenteIMendes(sessao, ippt), getPerfilIMendes(sessao, origemProduto, XorStringDecoderB.decryptWithFixedKey("")), produtosConsulta))) != null && !Util.listNullOrEmpty(response.getGrupos())) {
                for (GrupoIMendes grupoIMendes : response.getGrupos()) {
                    if (!Util.listNullOrEmpty(grupoIMendes.getProdEan())) {
                        for (String item : grupoIMendes.getProdEan()) {
                            // The lookup returns null when the second response names a product the
                            // first one did not; populaRetornoProdutoEntrada then skips it.
                            RetornoIntegracaoFiscalProduto retornoProduto = mapRetornoProdutoPorEan.get(item);
                            populaRetornoProdutoEntrada(retornoProduto, grupoIMendes);
                        }
                    } else if (!Util.listNullOrEmpty(grupoIMendes.getProdCodInterno())) {
                        for (String item : grupoIMendes.getProdCodInterno()) {
                            RetornoIntegracaoFiscalProduto retornoProduto = mapRetornoProdutoPorCodigoInterno.get(item);
                            populaRetornoProdutoEntrada(retornoProduto, grupoIMendes);
                        }
                    } else {
                        RetornoIntegracaoFiscalProduto retornoProduto = mapRetornoProdutoPorCodigoGeradoIMendes.get(grupoIMendes.getCodigo() + "" + grupoIMendes.getDescricao());
                        populaRetornoProdutoEntrada(retornoProduto, grupoIMendes);
                    }
                }
            } else if (response != null && response.getResponseCode() != null && response.getResponseCode().getCode() > 201) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + response.getCabecalho().getMensagem());
            }
        }

        return produtos;
    }

    @Override
    public RetornoIntegracaoFiscalProduto efetuarCadastroItemInexistente(Sessao sessao, String url, String usuario, String senha, String nomeArquivo, String arquivo, String tipoOutputFile, String cidade) {
        return null;
    }

    @Override
    public RetornoIntegracaoFiscal consultarTodosProdutos(Sessao sessao, String url, String usuario) {
        return null;
    }

    /**
     * Pages through products the service reports as updated for the branch. Each page's locally
     * known products are re-queried in batch into one shared result, and returned products are
     * collected at the end. The detail text that the batch writes per page is replaced by the
     * summary set after the loop.
     */
    @Override
    public RetornoIntegracaoFiscal consultarProdutosAtualizados(Sessao sessao, String url, String usuario, LocalDate data, String extraURL, String cidade, String tipoWs, Logger log) throws UnicoMensagemUsuarioException {
        UniRest<ConsultaProdutosAtualizadosIMendesResponse> uniRest = new UniRest<ConsultaProdutosAtualizadosIMendesResponse>(ConsultaProdutosAtualizadosIMendesResponse.class, URL_ENVIA_RECEBE_DADOS, getTransmissor()) {
            @Override
            public void addOtherHeaders(HttpUriRequest httpPost) {
                super.addOtherHeaders(httpPost);
                setaDadosParceiro(httpPost);
            }
        };
        configuraChamada(uniRest, XorStringDecoderB.decryptWithFixedKey(""));


        RetornoIntegracaoFiscal retornoIntegracaoFiscal = new RetornoIntegracaoFiscal();
        retornoIntegracaoFiscal.setStatus(StatusRetornoIntegracaoFiscal.PENDENTE);
        retornoIntegracaoFiscal.setDataHora(DataHoraFactory.getDataHora());
        retornoIntegracaoFiscal.setIdFilial(sessao.getIdFilial());
        retornoIntegracaoFiscal.setIdUsuario(sessao.getIdUsuario());
        retornoIntegracaoFiscal.setTipoIntegracaoFiscal(TipoIntegracaoFiscal.IMENDES);


        // Code of the last product on the previous page that exists locally; it turns on the pause
        // and the repeated-page check below.
        String ultimoCodigoRecebido = null;
        // Page size sent in the request; the outer loop keeps going only while a page comes back
        // full.
        int qtdPaginas = 400;

        ConsultaProdutosAtualizadosIMendesResponse response;
        boolean verificaLoopPaginacao = true;

        while (verificaLoopPaginacao) {
            response = null;
            boolean repetirChamada = true;
            // Resends the same request while the new page still contains the last processed code,
            // meaning the service returned the same page again. For example, a page ending in code
            // X followed by a response that contains X causes another 10 second wait and retry. On
            // the first page codigoAnterior is null, so there is no retry.
            while (repetirChamada) {
                if (!Util.stringNullOrEmpty(ultimoCodigoRecebido)) {
                    // The 10 second wait applies only once a previous page produced at least one
                    // local product.
                    Util.espera(10000);
                }
                response = uniRest.post(new EnviaRecebeDadosIMendesRequest(XorStringDecoderB.decryptWithFixedKey(""), Util.apenasNumeros(sessao.getFilial().getCnpj()) + "" + sessao.getFilial().getEstado() + "" + qtdPaginas));
                // Copied into a local variable so the lambda can capture it, since
                // ultimoCodigoRecebido is reassigned.
                String codigoAnterior = ultimoCodigoRecebido;
                repetirChamada = (codigoAnterior != null) && (response != null && response.getProduto() != null && response.getProduto().stream().anyMatch(item -> item.getCodigo().equalsIgnoreCase(codigoAnterior))); //solicitacao repetida
            }


            List<Produto> produtosConsulta = new ArrayList<>();
            // Products not found locally are skipped and do not advance ultimoCodigoRecebido.
            if (response != null && response.getCabecalho().getQuantidadeProdutosRetornados() > 0 && !Util.listNullOrEmpty(response.getProduto())) {
                for (ProdutoAtualizadoIMendes produtoAtualizado : response.getProduto()) {
                    Produto produtoTeste = null;
                    // The internal-code field decides whether getCodigo is read as an internal
                    // code or as an EAN.
                    if (produtoAtualizado.getCodigoInterno().equalsIgnoreCase("")) {
                        produtoTeste = getProdutoPorCodigoInternoOuEan(produtoAtualizado.getCodigo(), null);
                    } else {
                        produtoTeste = getProdutoPorCodigoInternoOuEan(null, produtoAtualizado.getCodigo());
                    }

                    if (produtoTeste != null) {
                        ultimoCodigoRecebido = produtoAtualizado.getCodigo();
                        produtosConsulta.add(produtoTeste);
                    }
                }
            }

            if (!Util.listNullOrEmpty(produtosConsulta)) {
                // Results from every page pile up in the same retornoIntegracaoFiscal, with the
                // secondary request on and the integration type left unchanged.
                efetuaMultiplaConsulta(sessao, retornoIntegracaoFiscal, produtosConsulta, false, true);
            }

            // Stops on a null response or a short page: 400 returned asks for another page, while
            // 137 ends the loop.
            verificaLoopPaginacao = response != null && (response.getCabecalho().getQuantidadeProdutosRetornados() >= qtdPaginas);
        }


        // Returned products are fetched and acknowledged only after all updated pages are done,
        // and they are added to the same result.
        consultarProdutosComInconsistencia(sessao, retornoIntegracaoFiscal, log);

        retornoIntegracaoFiscal.setMensagemRetorno(XorStringDecoderB.decryptWithFixedKey(""));
        // Counts are taken from the accumulated lists and omitted when a list is null or empty.
        retornoIntegracaoFiscal.setMensagemRetornoDetalhe(XorStringDecoderB.decryptWithFixedKey("") + (!Util.listNullOrEmpty(retornoIntegracaoFiscal.getProdutos()) ? retornoIntegracaoFiscal.getProdutos().size() : ""));
        retornoIntegracaoFiscal.concatenaMensagemRetornoDetalhe(XorStringDecoderB.decryptWithFixedKey("") + (!Util.listNullOrEmpty(retornoIntegracaoFiscal.getProdutosDevolvidos()) ? retornoIntegracaoFiscal.getProdutosDevolvidos().size() : ""));

        if (!Util.listNullOrEmpty(retornoIntegracaoFiscal.getProdutosDevolvidos())) {
            retornoIntegracaoFiscal.concatenaMensagemRetornoDetalhe(XorStringDecoderB.decryptWithFixedKey(""));
        }


        return retornoIntegracaoFiscal;
    }

    /**
     * Fetches the products the service reports as returned for the branch CNPJ and adds a record
     * with an observation for each one that exists locally. It then sends one removal request with
     * every returned id, including those with no local product. The removal response is not
     * inspected.
     */
    public void consultarProdutosComInconsistencia(Sessao sessao, RetornoIntegracaoFiscal retornoIntegracaoFiscal, Logger log) throws UnicoMensagemUsuarioException {
        UniRest<ConsultaProdutosDevolvidosIMendesResponse> uniRest = new UniRest<ConsultaProdutosDevolvidosIMendesResponse>(ConsultaProdutosDevolvidosIMendesResponse.class, URL_ENVIA_RECEBE_DADOS, getTransmissor()) {
            @Override
            public void addOtherHeaders(HttpUriRequest httpPost) {
                super.addOtherHeaders(httpPost);
                setaDadosParceiro(httpPost);
            }
        };
        configuraChamada(uniRest, XorStringDecoderB.decryptWithFixedKey(""));

        List<Long> idsDevolvidos = new ArrayList<>();

        ConsultaProdutosDevolvidosIMendesResponse response;

        if ((response = uniRest.post(new EnviaRecebeDadosIMendesRequest(XorStringDecoderB.decryptWithFixedKey(""), Util.apenasNumeros(sessao.getFilial().getCnpj())))) != null && !Util.listNullOrEmpty(response.getProdDevolvidos())) {
            for (ProdutoDevolvidoIMendes item : response.getProdDevolvidos()) {
                // The id is collected before the local lookup, which is why unmatched products are
                // also removed.
                idsDevolvidos.add(item.getId());
                Produto produto;
                if (item.getCodInterno().equalsIgnoreCase("")) {
                    produto = getProdutoPorCodigoInternoOuEan(item.getCodigo(), null);
                } else {
                    produto = getProdutoPorCodigoInternoOuEan(null, item.getCodigo());
                }

                if (produto != null) {
                    RetornoIntegracaoFiscalProduto retornoIntegracaoFiscalProduto = new RetornoIntegracaoFiscalProduto();
                    retornoIntegracaoFiscalProduto.setIdProduto(produto.getId());
                    // A reason equal to the fixed value gets a fixed observation; any other reason
                    // is copied and a fixed suffix is appended.
                    if (item.getMotivodevolucao().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                        retornoIntegracaoFiscalProduto.setObservacao(XorStringDecoderB.decryptWithFixedKey(""));
                    } else {
                        retornoIntegracaoFiscalProduto.setObservacao(item.getMotivodevolucao() + XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    retornoIntegracaoFiscal.addProdutoDevolvido(retornoIntegracaoFiscalProduto);
                }
            }
        }

        if (!Util.listNullOrEmpty(idsDevolvidos)) {
            List<ProdutoRemoverDevolvidoIMendes> listaProdutoRemoverDevolvidos = new ArrayList<>();
            for (Long id : idsDevolvidos) {
                listaProdutoRemoverDevolvidos.add(new ProdutoRemoverDevolvidoIMendes(id));
            }

            // The removal payload is serialized to a JSON string and sent inside the same generic
            // envelope the other calls use.
            String jsonEnvio = JSONUtil.objectToJson(new RemoverDevolvidosIMendesRequest(Util.apenasNumeros(sessao.getFilial().getCnpj()), listaProdutoRemoverDevolvidos));
            UniRest<RemoveDevolvidosIMendesResponse> uniRest2 = new UniRest<RemoveDevolvidosIMendesResponse>(RemoveDevolvidosIMendesResponse.class, URL_ENVIA_RECEBE_DADOS, getTransmissor()) {
                @Override
                public void addOtherHeaders(HttpUriRequest httpPost) {
                    super.addOtherHeaders(httpPost);
                    setaDadosParceiro(httpPost);
                }
            };
            configuraChamada(uniRest2, XorStringDecoderB.decryptWithFixedKey(""));

            uniRest2.post(new EnviaRecebeDadosIMendesRequest(XorStringDecoderB.decryptWithFixedKey(""), jsonEnvio));
        }
    }


    @Override
    public ArquivoRemessaIntegracao geraRemessaProdutos(Sessao sessao, List<Long> extraProd, String url, String usuario, String senha, String tipoWs, Logger log) throws UnicoMensagemUsuarioException {
        // Not supported; always returns null.
        return null;
    }


    /**
     * When no list is given, loads the products marked for this integration. If there are none,
     * the exception is only logged and null is returned instead of being thrown. The batch then
     * runs with the integration type updated and without the secondary request.
     */
    @Override
    public RetornoIntegracaoFiscal geraRemessaProdutosJson(Sessao sessao, String url, String usuario, String senha, String tipoWs, List<Produto> produtosParaExportar, Logger log) throws UnicoMensagemUsuarioException {
        escreveLog(log, XorStringDecoderB.decryptWithFixedKey(""));

        List<Produto> produtosParaProcessar = produtosParaExportar;

        if (Util.listNullOrEmpty(produtosParaProcessar)) {
            try {
                produtosParaProcessar = getProdutosParaExportar(sessao);
            } catch (UnicoMensagemUsuarioException e) {
                escreveLog(log, e.getMessage());
                return null;
            }
        }

        RetornoIntegracaoFiscal retornoIntegracaoFiscal = new RetornoIntegracaoFiscal();
        retornoIntegracaoFiscal.setStatus(StatusRetornoIntegracaoFiscal.PENDENTE);
        retornoIntegracaoFiscal.setDataHora(DataHoraFactory.getDataHora());
        retornoIntegracaoFiscal.setIdFilial(sessao.getIdFilial());
        retornoIntegracaoFiscal.setIdUsuario(sessao.getIdUsuario());
        retornoIntegracaoFiscal.setTipoIntegracaoFiscal(TipoIntegracaoFiscal.IMENDES);
        retornoIntegracaoFiscal.setMensagemRetorno(XorStringDecoderB.decryptWithFixedKey(""));

        if (!Util.listNullOrEmpty(produtosParaProcessar)) {
            efetuaMultiplaConsulta(sessao, retornoIntegracaoFiscal, produtosParaProcessar, true, false);
        }


        return retornoIntegracaoFiscal;
    }

    /**
     * Builds one request item per product, then groups by origin and then IPPT, because the
     * profile depends on origin and the emitente on IPPT, so every request is uniform.
     * Collectors.groupingBy rejects null keys, so each product needs a non-null origin and IPPT
     * here.
     */
    private void efetuaMultiplaConsulta(Sessao sessao, RetornoIntegracaoFiscal retornoIntegracaoFiscal, List<Produto> produtos, boolean atualizarTipoIntegracaoProduto, boolean atualizaEstoque) throws UnicoMensagemUsuarioException {
        List<ProdutoIpptOrigemIMendes> produtosParaConsulta = new ArrayList<>();
        for (Produto produto : produtos) {
            Produto prodFiscal = produto;
            IPPT ippt = produto.getIppt();
            OrigemProduto origemProduto = produto.getOrigem();

            String nomeProduto = produto.getNome();
            Ncm ncm = null;
            if (!Util.longNullOuZero(produto.getIdNcm())) {
                ncm = NcmRN.getInstance().buscarPorId(prodFiscal.getIdNcm());
            }

            // The EAN is sent as the code only when it passes the GTIN check; otherwise the
            // product's own code goes out and CodInterno marks it as such.
            boolean ehGtin = !Util.stringNullOrEmpty(prodFiscal.getEan()) && Gtin.isGtinOk(prodFiscal.getEan());

            ProdutoConsultaIMendes produtoConsulta = new ProdutoConsultaIMendes();
            produtoConsulta.setCodigo(ehGtin ? prodFiscal.getEan() : prodFiscal.getCodigo());
            produtoConsulta.setDescricao(nomeProduto);
            produtoConsulta.setCodInterno(ehGtin ? "" : "");
            produtoConsulta.setCodImendes("");
            produtoConsulta.setNcm(ncm != null ? ncm.getCodigo() : null);

            produtosParaConsulta.add(new ProdutoIpptOrigemIMendes(ippt, origemProduto, produtoConsulta));
        }


        if (!Util.listNullOrEmpty(produtosParaConsulta)) {

            // Requested versus returned item counts. Multi-EAN groups or unmatched products can
            // make the two totals differ in either direction.
            int qtdProdutosConsultaInicial = 0;
            int qtdProdutosConsultaFinal = 0;

            Map<OrigemProduto, List<ProdutoIpptOrigemIMendes>> produtosParaConsultaAgrupados = produtosParaConsulta.stream()
                    .collect(Collectors.groupingBy(ProdutoIpptOrigemIMendes::getOrigemProduto));

            for (Map.Entry<OrigemProduto, List<ProdutoIpptOrigemIMendes>> grupo : produtosParaConsultaAgrupados.entrySet()) {
                OrigemProduto originProduto = grupo.getKey();
                List<ProdutoIpptOrigemIMendes> listaProdutosIpptOrigemIMendes = grupo.getValue();

                Map<IPPT, List<ProdutoIpptOrigemIMendes>> listaProdutosIpptOrigemIMendesAgrupados = listaProdutosIpptOrigemIMendes.stream()
                        .collect(Collectors.groupingBy(ProdutoIpptOrigemIMendes::getIppt));

                for (Map.Entry<IPPT, List<ProdutoIpptOrigemIMendes>> grupoIppt : listaProdutosIpptOrigemIMendesAgrupados.entrySet()) {
                    IPPT ipptProduto = grupoIppt.getKey();

                    List<ProdutoConsultaIMendes> listaProdutoConsulta = grupoIppt.getValue().stream()
                            .map(item -> item.getProdutoParaConsulta())
                            .collect(Collectors.toList());

                    List<List<ProdutoConsultaIMendes>> listaPartesProdutoConsulta = Lists.partition(listaProdutoConsulta, QUANTIDADE_PRODUTOS_ENVIO);
                    for (List<ProdutoConsultaIMendes> parteProdutoConsulta : listaPartesProdutoConsulta) {
                        // atualizaEstoque is forwarded as buscaSecundaria, which turns the
                        // entry-side second request on or off.
                        List<RetornoIntegracaoFiscalProduto> produtosRetornados = efetuarConsulta(sessao, parteProdutoConsulta, ipptProduto, originProduto, atualizaEstoque);

                        // A null result object is allowed; the returned records are then only
                        // counted.
                        if (retornoIntegracaoFiscal != null) {
                            retornoIntegracaoFiscal.getProdutos().addAll(produtosRetornados);
                        }

                        qtdProdutosConsultaFinal += produtosRetornados.size();
                        qtdProdutosConsultaInicial += parteProdutoConsulta.size();

                        // A 500 ms pause follows every chunk, including the last one.
                        Util.espera(500);
                    }
                }
            }

            // Overwrites any earlier detail text with the requested/returned counts and appends
            // notes when something came back and when the counts differ.
            if (retornoIntegracaoFiscal != null) {
                retornoIntegracaoFiscal.setMensagemRetornoDetalhe(XorStringDecoderB.decryptWithFixedKey("") + qtdProdutosConsultaInicial + XorStringDecoderB.decryptWithFixedKey("") + qtdProdutosConsultaFinal);
                if (qtdProdutosConsultaFinal > 0) {
                    retornoIntegracaoFiscal.concatenaMensagemRetornoDetalhe(XorStringDecoderB.decryptWithFixedKey(""));
                }
                if (qtdProdutosConsultaFinal != qtdProdutosConsultaInicial) {
                    retornoIntegracaoFiscal.concatenaMensagemRetornoDetalhe(XorStringDecoderB.decryptWithFixedKey(""));
                }
            }
        }

        // Runs even when some products returned nothing; with an empty product list the partition
        // is empty and no SQL is run.
        if (atualizarTipoIntegracaoProduto) {
            atualizaTipoIntegracaoProduto(produtos.stream().map(Produto::getId).collect(Collectors.toList()), TipoIntegracaoFiscal.IMENDES);
        }
    }

    /**
     * Adds the two partner headers that every request built in this class carries on top of
     * UniRest's defaults.
     */
    private void setaDadosParceiro(HttpUriRequest httpPost) {
        httpPost.addHeader(XorStringDecoderB.decryptWithFixedKey(""), "");
        httpPost.addHeader(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }


    @Override
    public RetornoIntegracaoFiscal importarArquivo(Sessao sessao, byte[] conteudo) throws UnicoMensagemUsuarioException {
        // Not supported; always returns null.
        return null;
    }

    @Override
    public void setProduto(Produto produto) {
        // Sets the same field that populaRetornoProduto later overwrites.
        this.produto = produto;
    }

    /**
     * Creates the transmitter once per instance on first use and returns the same one afterward.
     */
    public IntegracaoFiscalTransmissorUniRest getTransmissor() {
        if (transmissor == null) {
            transmissor = new IntegracaoFiscalTransmissorUniRest();
        }
        return transmissor;
    }

    /**
     * Registers messages for statuses 200 and 201, prefixed with the call's tag, plus fixed
     * messages for 400, 404 and 500, and sets the UniRest timeout to 180.
     */
    private void configuraChamada(UniRest<?> uniRest, String tag) {
        uniRest.addResponseCode(200, tag + XorStringDecoderB.decryptWithFixedKey(""));
        uniRest.addResponseCode(201, tag + XorStringDecoderB.decryptWithFixedKey(""));
        uniRest.addResponseCode(400, XorStringDecoderB.decryptWithFixedKey(""));
        uniRest.addResponseCode(500, XorStringDecoderB.decryptWithFixedKey(""));
        uniRest.addResponseCode(404, XorStringDecoderB.decryptWithFixedKey(""));
        uniRest.setTimeOut(180);
    }

    /**
     * Maps one response group to a record. It returns null when the group has no rules, and
     * callers then drop it. Only the first rule, first UF and first tax characteristic are read.
     * The whole group is stored as UTF-8 JSON bytes on the record.
     */
    private RetornoIntegracaoFiscalProduto populaRetornoProduto(Sessao sessao, String codInterno, String ean, GrupoIMendes grupoIMendes, boolean simplesNacional) throws UnicoMensagemUsuarioException {
        String nomePrdutoEntrada = grupoIMendes.getDescricao();
        // Reassigns the instance field rather than a local variable.
        produto = getProdutoPorCodigoInternoOuEan(codInterno, ean);
        Long idProduto = null;
        if (produto != null) {
            idProduto = produto.getId();
        }
        String tagXml = JSONUtil.getJSONObject(grupoIMendes).toString();

        if (!Util.listNullOrEmpty(grupoIMendes.getRegras())) {
            InfPdvIMendes infPdv = null;
            // Any further rules, UFs or characteristics in the group are ignored.
            CaracteristicaTributacaoIMendes caracteristicaTributacaoIMendes = grupoIMendes.getRegras().get(0).getuFs().get(0).getCfop().getCaracTrib().get(0);
            if (caracteristicaTributacaoIMendes != null) {
                infPdv = caracteristicaTributacaoIMendes.getInfPDV();
            }

            PisCofinsIMendes pisCofins = grupoIMendes.getPisCofins();
            CbsIMendes cbs = grupoIMendes.getCbs();

            Long idClassificacaoTributacaoIbsCbs = null;
            if (cbs != null && !Util.stringNullOrEmpty(cbs.getClassificacaoTributaria())) {
                ClassificacaoTributariaIbsCbs classificacaoTributariaIbsCbs = ClassificacaoTributariaIbsCbsRN.getInstance().buscarPorCodigo(cbs.getClassificacaoTributaria());
                if (classificacaoTributariaIbsCbs != null) {
                    idClassificacaoTributacaoIbsCbs = classificacaoTributariaIbsCbs.getId();
                }
            }

            TributacaoProduto tributacaoPaf = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarTributacaoPafIntegracaoFiscal(sessao.getFilial(), caracteristicaTributacaoIMendes.getcST(), caracteristicaTributacaoIMendes.getReducaoBcIcms());
            CstPisCofins cstPisCofins = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarCstPisCofinsSaida(pisCofins.getCstSai());
            CstPisCofins cstPisCofinsEntrada = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarCstPisCofinsEntrada(pisCofins.getCstEnt());

            RetornoIntegracaoFiscalProduto retornoIntegracaoProduto = new RetornoIntegracaoFiscalProduto();
            // Outgoing COFINS prefers the PDV value when PDV info exists; entry COFINS always
            // comes from the PIS/COFINS block.
            retornoIntegracaoProduto.setAliquotaCofins(infPdv != null ? infPdv.getAliqCofins() : pisCofins.getAliqCofins());
            retornoIntegracaoProduto.setAliquotaCofinsEntrada(pisCofins.getAliqCofins());
            retornoIntegracaoProduto.setIdClassificacaoTributaria(idClassificacaoTributacaoIbsCbs);
            BigDecimal aliqFcp = BigDecimal.ZERO;
            BigDecimal aliqAjustada = BigDecimal.ZERO;
            BigDecimal aliqReducao = BigDecimal.ZERO;
            
            CstSNICMS csosnNfsc = null;
            CstICMS cstIcmsNfsc = null;
            
            // When the branch parameter says to use the final rate and PDV info exists, CST, CSOSN
            // and rate come from the PDV info, with reduction and FCP left at zero. Otherwise they
            // come from the characteristic, and FCP is taken out of the internal rate.
            if (sessao.getFilial().getParametroIntegracaoFiscal().isUtilizaAliquotaFinalIntFiscal() && infPdv != null) {
                csosnNfsc = buscarTributacaoNfceSatSimplesNacional(infPdv.getCsosn());
                cstIcmsNfsc = buscarTributacaoNfceSat(sessao.getFilial(), infPdv.getCstICMS());
                aliqAjustada = infPdv.getpICMSPDV();
            } else {
                csosnNfsc = buscarTributacaoNfceSatSimplesNacional(caracteristicaTributacaoIMendes.getcSOSN());
                cstIcmsNfsc = buscarTributacaoNfceSat(sessao.getFilial(), caracteristicaTributacaoIMendes.getcST());
                aliqAjustada = caracteristicaTributacaoIMendes.getAliqIcmsInterna();
                aliqReducao = caracteristicaTributacaoIMendes.getReducaoBcIcms();
                
                aliqFcp = caracteristicaTributacaoIMendes.getfCP();
                // Subtracts only when both values are non-null and non-zero: an internal rate of
                // 20 with FCP 2 becomes 18, while FCP 0 leaves 20.
                if (!Util.bigDecimalNullOrZero(aliqFcp) && !Util.bigDecimalNullOrZero(aliqAjustada)) {
                    aliqAjustada = aliqAjustada.subtract(aliqFcp);
                }
            }
            
            // A Simples branch that does not follow PAF-ECF rules gets zero FCP, reduction and
            // internal rate in the PAF/NFC-e fields.
            if (TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(sessao.getFilial().getTipoEnquadramento()) && !FilialCommonRN.getInstance().aplicaRegrasDoPafEcf(sessao)) {
                retornoIntegracaoProduto.setAliquotaFcpPafNfce(BigDecimal.ZERO);
                retornoIntegracaoProduto.setReducaoBasePafNfce(BigDecimal.ZERO);                
                retornoIntegracaoProduto.setAliquotaIcmsInterna(BigDecimal.ZERO);
            } else {
                retornoIntegracaoProduto.setAliquotaFcpPafNfce(aliqFcp);
                retornoIntegracaoProduto.setReducaoBasePafNfce(aliqReducao);             
                retornoIntegracaoProduto.setAliquotaIcmsInterna(aliqAjustada);
            }
            
            // NF-e rates are only filled for branches whose enquadramento is not Simples Nacional;
            // for Simples they keep whatever the new object holds by default.
            if (!TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(sessao.getFilial().getTipoEnquadramento())) {
                retornoIntegracaoProduto.setAliquotaFcpNfe(aliqFcp);
                retornoIntegracaoProduto.setAliquotaNfe(aliqAjustada);
                retornoIntegracaoProduto.setReducaoBaseNfe(aliqReducao);
            }
            
            retornoIntegracaoProduto.setAliquotaPis(infPdv != null ? infPdv.getAliqPis() : pisCofins.getAliqPis());
            retornoIntegracaoProduto.setAliquotaPisEntrada(pisCofins.getAliqPis());
            retornoIntegracaoProduto.setCsosnNfce(csosnNfsc);
            retornoIntegracaoProduto.setCstIcmsNfce(cstIcmsNfsc);
            // The same trimmed CST fills the NFC-e, NF-e and special NFC-e/SAT fields.
            retornoIntegracaoProduto.setCstIcmsNfe(cstIcmsNfsc);
            retornoIntegracaoProduto.setCstPisCofins(cstPisCofins);
            retornoIntegracaoProduto.setCstPisEntrada(cstPisCofinsEntrada);
            retornoIntegracaoProduto.setIdCest(RetornoIntegracaoFiscalProdutoRN.getInstance().buscarCestIntegracaoFiscal(sessao, grupoIMendes.getcEST()));
            retornoIntegracaoProduto.setIdProduto(idProduto);
            retornoIntegracaoProduto.setIdReceitaSemContribuicao(RetornoIntegracaoFiscalProdutoRN.getInstance().buscarReceitaSemContribuicaoAlertaFiscal(cstPisCofins, pisCofins.getNaturezaReceitaIsenta()));
            // simplesNacional comes from isSimplesNacional, a separate check from the
            // enquadramento tests above. The same benefit id is used for NFC-e and NF-e.
            if (!simplesNacional) {
                retornoIntegracaoProduto.setIdBeneficioFiscalNfce(RetornoIntegracaoFiscalProdutoRN.getInstance().buscarIdBeneficioFiscal(caracteristicaTributacaoIMendes.getCodBenef(), sessao));
                retornoIntegracaoProduto.setIdBeneficioFiscalNfe(retornoIntegracaoProduto.getIdBeneficioFiscalNfce());
            }
            retornoIntegracaoProduto.setNcm(grupoIMendes.getnCM());
            retornoIntegracaoProduto.setNcmExcecao(grupoIMendes.getiPI().getEx());
            // The flag follows aliqFcp, which stays zero on the PDV branch.
            retornoIntegracaoProduto.setPossuiFcpNfe(!Util.bigDecimalNullOrZero(aliqFcp));
            retornoIntegracaoProduto.setTagXmlProduto(tagXml.getBytes(StandardCharsets.UTF_8));
            retornoIntegracaoProduto.setTributacaoEspecialNfceSat(cstIcmsNfsc);
            retornoIntegracaoProduto.setTributacaoPaf(tributacaoPaf);
            retornoIntegracaoProduto.setEanProdutoIntegrador(ean);
            retornoIntegracaoProduto.setNomeProdutoIntegrador(nomePrdutoEntrada);

            // For zero-rate or exempt CSTs the PIS/COFINS rates are zeroed, and the rates the
            // service sent move into the benefit-reduction fields, using the same PDV-first choice
            // as above.
            if (cstPisCofins != null && cstPisCofins.in(CstPisCofins.TRIBUTAVEL_ALIQUOTA_ZERO, CstPisCofins.ISENTA_CONTRIBUICAO)) {
                retornoIntegracaoProduto.setAliquotaPis(BigDecimal.ZERO);
                retornoIntegracaoProduto.setAliquotaCofins(BigDecimal.ZERO);
                retornoIntegracaoProduto.setAliquotaPisRedBeneficio(infPdv != null ? infPdv.getAliqPis() : pisCofins.getAliqPis());
                retornoIntegracaoProduto.setAliquotaCofinsRedBeneficio(infPdv != null ? infPdv.getAliqCofins() : pisCofins.getAliqCofins());
            }

            return retornoIntegracaoProduto;
        }

        return null;
    }

    /**
     * Applies the second response's entry-side PIS/COFINS CST and rates onto a first-pass record,
     * overwriting the first pass's entry values; a null record is ignored.
     */
    private void populaRetornoProdutoEntrada(RetornoIntegracaoFiscalProduto retornoIntegracaoProduto, GrupoIMendes grupoIMendes) throws UnicoMensagemUsuarioException {
        if (retornoIntegracaoProduto != null) {
            PisCofinsIMendes pisCofins = grupoIMendes.getPisCofins();

            CstPisCofins cstPisCofinsEntrada = RetornoIntegracaoFiscalProdutoRN.getInstance().buscarCstPisCofinsEntrada(pisCofins.getCstEnt());
            retornoIntegracaoProduto.setAliquotaCofinsEntrada(pisCofins.getAliqCofins());
            retornoIntegracaoProduto.setAliquotaPisEntrada(pisCofins.getAliqPis());
            retornoIntegracaoProduto.setCstPisEntrada(cstPisCofinsEntrada);
        }
    }

    public CstSNICMS buscarTributacaoNfceSatSimplesNacional(String idCst) {
        // Returns the CSOSN only when it belongs to the PAF list; an unknown or excluded code
        // gives null.
        CstSNICMS cstSNICMS = EnumUtils.getPorId(CstSNICMS.class, idCst);
        if (cstSNICMS != null && (CstSNICMS.getListaTributacaoPaf().contains(cstSNICMS))) {
            return cstSNICMS;
        }
        return null;
    }

    /**
     * For non-Simples branches, a code longer than two characters keeps only characters 1 and 2,
     * dropping the leading origin digit, so "060" becomes "60". The result must also be in the
     * NFC-e/SAT list, or null is returned.
     */
    public CstICMS buscarTributacaoNfceSat(Filial filial, String idCst) {
        if (!filial.isSimplesNacional() && idCst != null && idCst.length() > 2) {
            idCst = idCst.substring(1, 3);
        }
        CstICMS cstICMS = EnumUtils.getPorId(CstICMS.class, idCst);
        if (cstICMS != null && (CstICMS.getListaCstNfceSat().contains(cstICMS))) {
            return cstICMS;
        }
        return null;
    }

    /**
     * Applies the same trimming as buscarTributacaoNfceSat but without the NFC-e/SAT list filter,
     * so any known CST is returned.
     */
    public CstICMS buscarTributacaoNFe(Filial filial, String idCst) {
        if (!filial.isSimplesNacional() && idCst != null && idCst.length() > 2) {
            idCst = idCst.substring(1, 3);
        }
        return EnumUtils.getPorId(CstICMS.class, idCst);
    }

    private List<Produto> getProdutosParaExportar(Sessao sessao) throws UnicoMensagemUsuarioException {
        // Throws when no product is marked for export, and geraRemessaProdutosJson turns that into
        // a logged null result.
        List<Produto> lista = ProdutoRN.getInstance().buscaDadosProdutoExportacao(sessao.getIdFilial(), null, null, TipoIntegracaoFiscal.IMENDES);
        if (Util.listNullOrEmpty(lista)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        return lista;
    }

    /**
     * Runs one native UPDATE for each 200 ids and closes each statement after it executes: 450 ids
     * give statements of 200, 200 and 50, and an empty list runs none.
     */
    public void atualizaTipoIntegracaoProduto(List<Long> idProdutos, TipoIntegracaoFiscal tipoIntegracaoFiscal) {
        List<List<Long>> listaPartesIdsProduto = Lists.partition(idProdutos, 200);

        for (List<Long> partesIdsProduto : listaPartesIdsProduto) {
            SqlNativo sql = new SqlNativo(XorStringDecoderB.decryptWithFixedKey("") + tipoIntegracaoFiscal.getId() + XorStringDecoderB.decryptWithFixedKey("") + Util.list2String(partesIdsProduto, XorStringDecoderB.decryptWithFixedKey("")) + XorStringDecoderB.decryptWithFixedKey(""));
            sql.executaUpdate();
            sql.close();
        }

    }


    /**
     * Busca produto pelo ean ou pelo codInterno caso o ean esteja vazio
     */
    private Produto getProdutoPorCodigoInternoOuEan(String codInterno, String ean) {
        Produto produto;
        String eanTemp;
        // A null or empty EAN means only the internal code is searched.
        if (Util.stringNullOrEmpty(ean)) {
            produto = ProdutoRN.getInstance().buscarPorCodigo(codInterno);
        } else {
            produto = ProdutoRN.getInstance().buscarPorEan(ean);
            eanTemp = ean;

            // When the EAN lookup misses and the string still starts with the checked prefix, one
            // leading character is dropped and the lookup is retried, so a 14-character code is
            // next tried as 13 characters, then 12.
            while (produto == null && eanTemp.startsWith("")) {
                eanTemp = eanTemp.substring(1);

                produto = ProdutoRN.getInstance().buscarPorEan(eanTemp);
            }
        }

        return produto;
    }
}
