/*
 * Validates an incoming NF-e XML for import and collects "críticas", which are records of what the
 * user must resolve before the note can be brought in. The constructor does all the work. It
 * parses the bytes with XStream and aborts with UnicoMensagemUsuarioException when the format,
 * access key or branch is unacceptable. It then checks the supplier, the fiscal operation, the
 * carrier and every item in document order. Order matters: verificarFornecedor fills the supplier
 * id and state, which the CFOP prefix, setarOperacaoFiscal and the product lookup read. Per-kind
 * string lists stop the same divergence from being reported twice. unidadesProduto gathers known
 * products per unregistered unit and is attached to the unit critiques at the end.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.ItemCriticaUnidadeMedida;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.IndicadorEscalaRelevante;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoImportacaoXml;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoCriticaImportacaoXmlNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCfopXmlCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.produto.regranegocio.CestRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * One instance validates exactly one XML. Its lists only grow and are never cleared, so a new XML
 * needs a new instance.
 */
public class ValidadorXMLEntrada extends AbstractRegraNegocioSimplificada {

    /**
     * Main critique list, created lazily by its getter. It receives supplier, fiscal-operation,
     * carrier, unit, product and service critiques in the order they are detected.
     */
    private List<ItemCriticaImportacaoXmlNfe> listaCriticas;

    /**
     * Per-item CFOP critiques. It is filled only when filial property 747 is false, because
     * usarOperacaoFiscal makes the operação fiscal critique and the CFOP critiques mutually
     * exclusive.
     */
    private List<ItemCriticaImportacaoCfopXmlNfe> listaCriticasCfop;

    /**
     * UF code of the supplier. It is first taken from the XML emitter address and replaced by the
     * registered supplier's state code when that state is found. It feeds the CFOP prefix
     * calculation.
     */
    private String estadoFornecedor;

    /**
     * Id of the registered supplier, or null when the emitter is not registered or has no
     * CNPJ/CPF. buscaProdutoXml receives it, so product matching depends on verificarFornecedor
     * having run first.
     */
    private Long idFornecedor;

    /**
     * Registered supplier entity found by CNPJ/CPF, or null. setarOperacaoFiscal reads its
     * idOperacaoFiscal.
     */
    private Entidade fornecedor;

    /**
     * XML unit codes already reported as not registered. Each unknown unit gets a single critique,
     * and verificarProduto uses this list to decide which products to collect into
     * unidadesProduto.
     */
    private List<String> unidadeMedidaCriticadas;

    /**
     * Dedup keys for the divergence lists below. Each key is built from the item code, description
     * and XML unit joined with fixed texts. A second item line with the same code, description and
     * unit adds no new critique of that kind.
     */
    private List<String> unidadeMedidaDiferentes;

    private List<String> eanDiferentes;

    private List<String> ncmDiferentes;

    private List<String> cestDiferentes;
    
    private List<String> produtosInativos;

    private List<String> escalaDiferentes;

    private List<String> cnpjFabricanteDiferentes;

    private List<String> codigoBeneficioDiferentes;

    private List<String> codigoEanTributavelDiferentes;

    /**
     * Maps an unregistered XML unit code to the registered products found on items that use that
     * unit. verificarProduto fills it during the item loop, and addCriticaUnidadeMedida consumes
     * it after the loop.
     */
    private HashMap<String, List<ItemCriticaUnidadeMedida>> unidadesProduto;

    /**
     * Emitter block of the parsed XML, kept by verificarFornecedor so callers can read the
     * supplier data after construction.
     */
    private EmitenteNFE emitente;

    /**
     * Access key of the note with non-digits removed, stored by verificarDuplicidadeNFe before any
     * other check runs.
     */
    private String chaveAcesso;

    /**
     * Validation runs entirely inside the constructor. A blocking problem throws, so the caller
     * never gets an instance for a rejected XML. Non-blocking problems are returned only through
     * the critique lists.
     */
    public ValidadorXMLEntrada(final byte[] xml, final Sessao sessao)
            throws UnicoMensagemUsuarioException {
        this.validarXMLNfe(xml, sessao);
    }

    /**
     * Parses the XML, runs the document-level checks and then the item-level checks. It throws on
     * blocking errors and otherwise leaves the results in the lists.
     */
    private void validarXMLNfe(byte[] xml, final Sessao sessao)
            throws UnicoMensagemUsuarioException {
        NfeXML nfe;
        // true quando o XML é uma NF-e simples (sem envelope de distribuição)
        boolean distribuicao = false;
        try {
            Object objectXml = null;
            // The bytes are turned into a String with Util before XStream sees them.
            final String xmlConvertido = Util.byteArrayToString(xml);

            // The call names NfeDistribuicao as the target. The branches below accept either an
            // NfeDistribuicao envelope or a bare NfeXML as the result and reject every other type.
            objectXml = XStreamUtil.toObject(xmlConvertido, NfeDistribuicao.class);
            if (objectXml instanceof NfeDistribuicao) {
                final NfeDistribuicao nfeDistribuicao = (NfeDistribuicao) objectXml;
                // The envelope case unwraps the inner NfeXML and leaves the flag false, so the
                // recipient check runs later.
                nfe = nfeDistribuicao.getNfeXML();
            } else if (objectXml instanceof NfeXML) {
                nfe = (NfeXML) objectXml;
                distribuicao = true;
            } else {
                // A parse that yields any other object type is rejected with a user message.
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }
        } catch (final CannotResolveClassException e) {
            // XStream raises CannotResolveClassException when an element maps to no known class.
            // It is rethrown as a user message that keeps the original exception as cause.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), e);
        }
        // The duplicate check runs first, because it also fills chaveAcesso. A note already
        // imported for this branch stops everything before any critique is built.
        this.verificarDuplicidadeNFe(nfe, sessao.getFilial());
        // When the flag is true (bare NfeXML), the logged-in branch must be the emitter. Otherwise
        // the branch must be the recipient.
        if (distribuicao) {
            this.verificarEmitente(nfe, sessao.getFilial());
        } else {
            this.verificarDestinatario(nfe, sessao.getFilial());
        }
        // Must precede setarOperacaoFiscal, the CFOP prefix and verificarProduto, because all
        // three read the supplier, its state or its id set here.
        this.verificarFornecedor(nfe);
        this.setarOperacaoFiscal(sessao);
        this.verificarTransportadora(nfe);

        // The prefix is computed once per note from the supplier UF and the branch UF. Every
        // item's CFOP code is rebuilt with it in adicionarDadosNaturezaOperacao.
        final String prefixoCodigoCfop = NaturezaOperacaoRN.getInstance().getPrefixoCodigoCfop(
                TipoMovimento.ENTRADA, getEstadoFornecedor(), sessao.getFilial().getEstado());

        // One-based position of the item in the XML, stored on every critique the item produces so
        // the user can locate it.
        int ordem = 1;
        for (final DetalheNFE itemNFe : nfe.getInformacao().getItens()) {
            final String codigo = itemNFe.getProduto().getCodigo();
            // Non-digits are stripped from the EAN, so formatting in the XML does not affect
            // matching or the product key.
            final String ean = Util.apenasNumeros(itemNFe.getProduto().getEan());
            final String descricao = itemNFe.getProduto().getDescricao();
            // The unit is upper-cased, so the registry lookup and the dedup lists see one spelling
            // per unit.
            final String unidadeXml = itemNFe.getProduto().getUnidadeMedida().toUpperCase();
            final BigDecimal preco = itemNFe.getProduto().getPreco();
            // A non-empty ISS service-list code marks the item as a service. Services skip EAN and
            // price in the key and go to verificarServico.
            final String iss = itemNFe.getImposto().getIss() != null ? itemNFe.getImposto().getIss()
                    .getItemListaServico() : "";

            // Builds the key that identifies the item in every critique. It starts with the item
            // code, appends the EAN for products that have one, and appends the price when filial
            // property 421 is on. Example: code "A1" with EAN "7890000000001" and the property off
            // gives "A1" followed by that EAN. Two lines of "A1" with different EANs therefore
            // produce distinct keys.
            final StringBuilder chave = new StringBuilder(codigo);
            if (Util.stringNullOrEmpty(iss) && !Util.stringNullOrEmpty(ean)) {
                chave.append("").append(ean);
            }
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 421)
                    && Util.stringNullOrEmpty(iss)) {
                chave.append("").append(preco);
            }
            final String chaveProduto = chave.toString();
            // The CFOP critique is produced for every item, product or service, before the unit
            // and product checks.
            this.adicionarDadosNaturezaOperacao(prefixoCodigoCfop, itemNFe, ordem, chaveProduto, descricao,
                    sessao);

            // The unit is checked for services too. The registered unit, or null, is handed on to
            // verificarProduto for comparison with the product's own unit.
            final Unidademedida unidademedida = this.verificarUnidadeMedida(itemNFe, unidadeXml, ordem);

            if (!Util.stringNullOrEmpty(iss)) {
                this.verificarServico(itemNFe, codigo, descricao, chaveProduto, ordem);
            } else {
                this.verificarProduto(sessao.getFilial(), ean, codigo, itemNFe, unidademedida, unidadeXml,
                        chaveProduto, descricao, ordem);
            }
            ordem += 1;
        }
        // Runs after the loop, because unidadesProduto is only complete once every item has been
        // seen. Each unregistered-unit critique then receives the list of known products that
        // arrived in that unit.
        for (final String unidadeXml : getUnidadesProduto().keySet()) {
            final List<ItemCriticaUnidadeMedida> produtos = getUnidadesProduto().get(unidadeXml);
            this.addCriticaUnidadeMedida(produtos, unidadeXml);
        }
    }

    /**
     * Used for a bare NfeXML. The emitter CNPJ must equal the branch CNPJ, comparing digits only,
     * and the message shows the formatted CNPJ. The recipient address state must then equal a
     * fixed UF text, otherwise a second exception is thrown.
     */
    private void verificarEmitente(final NfeXML nfe, final Filial filial)
            throws UnicoMensagemUsuarioException {
        final String cnpjEmitente = Util.apenasNumeros(nfe.getInformacao().getEmitente()
                .getCnpj());
        if (!cnpjEmitente.equals(Util.apenasNumeros(filial.getCnpj()))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + Util.formataCpfCnpj(cnpjEmitente)
                            + XorStringDecoderB.decode(""));
        } else if (!nfe.getInformacao().getDestinatario().getEndereco().getEstado()
                .equals(XorStringDecoderB.decode(""))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }
    }

    /**
     * Keeps the digits-only access key. An empty key is rejected. A note with the same key blocks
     * the import only when it belongs to this branch, and the message appends that note's number.
     * A note with the same key in another branch does not block.
     */
    private void verificarDuplicidadeNFe(final NfeXML nfe, final Filial filial)
            throws UnicoMensagemUsuarioException {
        chaveAcesso = Util.apenasNumeros(nfe.getInformacao().getChave());
        if (Util.stringNullOrEmpty(chaveAcesso)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode(""));
        }
        final Long idFilial = filial.getId();
        final NotaFiscal nota = NotaFiscalRN.getInstance().buscarPorChaveNFe(chaveAcesso);
        if (nota != null && nota.getIdFilial().equals(idFilial)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                    XorStringDecoderB.decode("") + nota.getNumeroNotaFiscal());
        }
    }

    /**
     * Checks that the note was issued to this branch. The recipient CPF is used when it has no
     * CNPJ. The XML value is compared as written, case-insensitively, against the branch CNPJ
     * reduced to digits.
     */
    private void verificarDestinatario(final NfeXML nfe, final Filial filial)
            throws UnicoMensagemUsuarioException {

        String cnpjDestinatario = nfe.getInformacao().getDestinatario().getCnpj();
        if (cnpjDestinatario == null) {
            cnpjDestinatario = nfe.getInformacao().getDestinatario().getCpf();
        }
        final String cnpjFilial = Util.apenasNumeros(filial.getCnpj());

        final boolean erroDestinatario = Util.stringNullOrEmpty(cnpjDestinatario)
                || !cnpjDestinatario.equalsIgnoreCase(cnpjFilial);

        // On a mismatch with filial property 613 on, the note is always accepted. With it off, an
        // enterprise licence still accepts the note when the emitter matches a registered branch,
        // and every other case throws.
        if (erroDestinatario) {
            if (LicencaManager.getInstance().isEnterprise()) {
                String cnpjEmitente = nfe.getInformacao().getEmitente().getCnpj();
                if (cnpjEmitente == null) {
                    cnpjEmitente = nfe.getInformacao().getEmitente().getCpf();
                }
                // Scans every registered branch without stopping early. An empty emitter CNPJ/CPF
                // also counts as found, so such notes pass the enterprise path.
                boolean filialEncontrada = false;
                for (final Filial filialCadastrada : FilialRN.getInstance().getFiliais()) {
                    if (Util.stringNullOrEmpty(cnpjEmitente)
                            || cnpjEmitente.equalsIgnoreCase(filialCadastrada.getCnpj())) {
                        filialEncontrada = true;
                    }
                }
                if (!filialEncontrada && !PropriedadeRN.getInstance().getPropriedadeBoolean(
                        filial, 613)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
            } else if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 613)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Builds one CFOP critique per item, and only when property 747 is off. Example: prefix "1"
     * and XML CFOP "5102" give code "1102", because substring(1) drops the XML CFOP's first
     * character before the prefix is prepended.
     */
    private void adicionarDadosNaturezaOperacao(final String prefixoCodigoCfop,
            final DetalheNFE itemNFe, final int ordem, final String chaveProduto, final String descricao, final Sessao sessao) {
        if (!usarOperacaoFiscal(sessao)) {
            final String cfopXml = itemNFe.getProduto().getCfop();
            final String codigoCfop = prefixoCodigoCfop + cfopXml.substring(1);
            final ItemCriticaImportacaoCfopXmlNfe critica = new ItemCriticaImportacaoCfopXmlNfe();
            critica.setCodigoCfop(codigoCfop);
            critica.setOrdem(ordem);
            critica.setDescricaoProdutoServico(codigoCfop + XorStringDecoderB.decode("") + descricao);
            critica.setChaveProduto(chaveProduto);
            final List<TipoAcaoImportacaoCfopXmlNfe> listaAcoes = new ArrayList<TipoAcaoImportacaoCfopXmlNfe>();
            // SEM_ACAO is always offered first. The branches below add ASSOCIAR, or CADASTRAR and
            // ASSOCIAR.
            listaAcoes.add(TipoAcaoImportacaoCfopXmlNfe.SEM_ACAO);
            NaturezaOperacao naturezaOperacaoCfop = null;
            // A saved CFOP association for this code and branch is tried first.
            final Long idCfopCadastrado = NaturezaOperacaoCfopXmlCommonRN.getInstance()
                    .buscarIdCfopPorCodigoCfop(codigoCfop, sessao.getIdFilial());
            if (!Util.longNullOuZero(idCfopCadastrado)) {
                naturezaOperacaoCfop = NaturezaOperacaoRN.getInstance().buscarPorId(idCfopCadastrado);
            }
            // The saved association is ignored when its code does not start with the entry prefix,
            // and the natureza is then looked up by the computed code directly.
            if (naturezaOperacaoCfop == null || !naturezaOperacaoCfop.getCodigo().startsWith(prefixoCodigoCfop)) {
                naturezaOperacaoCfop = NaturezaOperacaoRN.getInstance().buscarPorCodigo(codigoCfop);
            }
            // Nothing matched, so the user must register or associate, and no action is
            // preselected. When a match exists, ASSOCIAR is preselected with its id and the
            // solution text shows its code.
            if (naturezaOperacaoCfop == null) {
                critica.setTipoCritica(TipoCriticaImportacaoCfopXmlNfe.CFOP_NAO_CADASTRADA);
                listaAcoes.add(TipoAcaoImportacaoCfopXmlNfe.CADASTRAR);
                listaAcoes.add(TipoAcaoImportacaoCfopXmlNfe.ASSOCIAR);
                critica.setAcaoEscolhida(TipoAcaoImportacaoCfopXmlNfe.SEM_ACAO);
            } else {
                critica.setAcaoEscolhida(TipoAcaoImportacaoCfopXmlNfe.ASSOCIAR);
                critica.setIdCfopSelecionado(naturezaOperacaoCfop.getId());
                critica.setTipoCritica(TipoCriticaImportacaoCfopXmlNfe.CFOP_ASSOCIADA);
                critica.setSolucao(XorStringDecoderB.decode("") + naturezaOperacaoCfop.getCodigo());
                listaAcoes.add(TipoAcaoImportacaoCfopXmlNfe.ASSOCIAR);
            }
            critica.setAcoesDisponiveis(listaAcoes);
            getListaCriticasCfop().add(critica);
        }
    }

    /**
     * Returns the registered unit for the XML code, or null. The critique for an unknown unit is
     * added only for the first item that uses it, carrying that item's order and detail. Later
     * items with the same unit add nothing.
     */
    private Unidademedida verificarUnidadeMedida(final DetalheNFE itemNFe, final String unidadeXml,
            final int ordem) {
        // Verificação de unidade de medida.
        final Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorCodigo(unidadeXml);
        if (unidademedida == null) {
            if (!getUnidadeMedidaCriticadas().contains(unidadeXml)) {
                final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
                critica.setOrdem(ordem);
                critica.setChave(unidadeXml);
                critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.UNIDADEMEDIDA_NAO_CADASTRADA);
                critica.setDescricaoDadoXml(unidadeXml);
                critica.setDetalheNFE(itemNFe);
                getListaCriticas().add(critica);
                getUnidadeMedidaCriticadas().add(unidadeXml);
            }
        }
        return unidademedida;
    }

    /**
     * Compares one product item with the registry and adds critiques. Here unidadeXml is the
     * registered unit found for the XML code (or null), and unidadeMedida is the XML unit text
     * itself. It throws when the registered product has no valid unit, or when the units differ
     * while packaging is inactive.
     */
    private void verificarProduto(final Filial filial, final String ean, final String codigo,
            final DetalheNFE itemNFe, final Unidademedida unidadeXml, final String unidadeMedida,
            final String chaveProduto, final String descricao, final int ordem)
            throws UnicoMensagemUsuarioException {
        final BigDecimal quantidade = itemNFe.getProduto().getQuantidade();
        final BigDecimal preco = itemNFe.getProduto().getPreco();
        final String ncm = itemNFe.getProduto().getNcm();
        final String cest = itemNFe.getProduto().getCest();
        final IndicadorEscalaRelevante escalaProduzida = itemNFe.getProduto().getEscalaRelevante();
        final String cnpjFabricante = itemNFe.getProduto().getCnpjFabricante();
        final String codigoBeneficio = itemNFe.getProduto().getCodigoBeneficio();
        final String eanTributavel = itemNFe.getProduto().getEanTrib();
        // The raw EAN from the XML, not stripped of non-digits. It is compared only with the
        // tributável EAN.
        String eanValido = itemNFe.getProduto().getEan();
        boolean eanEmbalagemDiferente = false;
        boolean eanDiferente = false;
        boolean unidadeMedidaDiferente = false;
        boolean origemDiferente = false;
        boolean ncmDiferente = false;
        boolean cestDiferente = false;
        boolean EscalaDiferente = false;
        boolean cnpjFabricanteDiferente = false;
        boolean eanTributavelDiferente = false;
        OrigemProduto origem;
        // Origin comes from the getIcmsSnNFE group when that group is present, otherwise from
        // getiIcmsNFE.
        if (itemNFe.getImposto().getIcms().getIcmsSnNFE() != null) {
            origem = itemNFe.getImposto().getIcms().getIcmsSnNFE().getOrigem();
        } else {
            origem = itemNFe.getImposto().getIcms().getiIcmsNFE().getOrigem();
        }
        // The match uses the branch, the digits-only EAN, the item code and the supplier id, which
        // is null for an unregistered supplier. Divergence checks run only when a product is
        // found.
        Produto produto = ProdutoRN.getInstance().buscaProdutoXml(filial, ean, codigo, getIdFornecedor());
        if (produto != null) {
            // An XML NCM that is missing from the registry produces no NCM divergence. Only a
            // known NCM with a different id is flagged.
            if (!Util.stringNullOrEmpty(ncm)) {
                final Ncm ncmProduto = NcmRN.getInstance().buscarNcm(ncm, "");
                if (ncmProduto != null) {
                    ncmDiferente = ncmProduto.getId().equals(produto.getIdNcm()) ? false : true;
                }
            }

            // For CEST the rule is stricter. A CEST code missing from the registry is also treated
            // as different, because a null cestProduto forces the flag to true.
            if (!Util.stringNullOrEmpty(cest)) {
                final Cest cestProduto = CestRN.getInstance().buscarPorCodigo(cest);
                if (cestProduto != null) {
                    cestDiferente = cestProduto.getId().equals(produto.getIdCest()) ? false : true;
                }
                cestDiferente = cestDiferente || (cestProduto == null) ? true : false;
            }

            // Checked only when the XML has an EAN. It counts as different when the product has no
            // EAN or a different one.
            if (!Util.stringNullOrEmpty(ean)) {
                eanDiferente = Util.stringNullOrEmpty(produto.getEan()) || !produto.getEan().equals(ean);
            }

            if (origem != null) {
                origemDiferente = !produto.getOrigem().equals(origem);
            }

            if (escalaProduzida != null) {
                EscalaDiferente = !escalaProduzida.equals(produto.getEscalaRelevante());
            }

            if (!Util.stringNullOrEmpty(cnpjFabricante)) {
                cnpjFabricanteDiferente = !cnpjFabricante.equals(produto.getCnpjFabricante());
            }

            // The tributável EAN is compared with the product only when it differs from the item's
            // own EAN. An equal pair never flags.
            if (!Util.stringNullOrEmpty(eanTributavel)) {
                if (!eanValido.equals(eanTributavel)) {
                    eanTributavelDiferente = !eanTributavel.equals(produto.getEanTributavel());
                }

            }

            final Unidademedida unidademedidaProduto = UnidademedidaRN.getInstance().buscarPorId(
                    produto.getIdUnidadeMedida());

            // A registered product without a resolvable unit aborts the whole import. The message
            // shows its code and name.
            if (unidademedidaProduto == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        XorStringDecoderB.decode("") + Util.newLine()
                                + produto.getCodigo() + XorStringDecoderB.decode("") + produto.getNome());
            }

            // When the XML unit exists but differs from the product's unit, the plain EAN
            // divergence is dropped and packaging decides instead. The packaging feature must be
            // active, a missing package for that unit flags the unit as different, and an existing
            // package has its EAN compared with the XML EAN.
            if (unidadeXml != null && !unidadeXml.getId().equals(unidademedidaProduto.getId())) {
                eanDiferente = false;
                if (!EmbalagemRN.getInstance().isEmbalagemAtivaSistema()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                            XorStringDecoderB.decode(""));
                }
                unidadeMedidaDiferente = !EmbalagemRN.getInstance().isEmbalagemExiste(unidadeXml,
                        produto.getId(), unidadeMedida);

                if (!unidadeMedidaDiferente) {
                    eanEmbalagemDiferente = EmbalagemRN.getInstance().isEanDiferenteEmbalagem(unidadeXml,
                            produto.getId(), unidadeMedida, ean);
                }
            }
            // For an item whose unit was reported as not registered, the matched product is
            // remembered under that unit. The contains check relies on ItemCriticaUnidadeMedida's
            // equals to avoid repeats.
            if (getUnidadeMedidaCriticadas().contains(unidadeMedida)) {
                final ItemCriticaUnidadeMedida item = new ItemCriticaUnidadeMedida();
                item.setIdProduto(produto.getId());
                item.setChave(chaveProduto);
                item.setDescricaoDadoXml(codigo + XorStringDecoderB.decode("") + descricao);
                item.setEan(ean);
                if (getUnidadesProduto().containsKey(unidadeMedida)) {
                    final List<ItemCriticaUnidadeMedida> itens = getUnidadesProduto().get(unidadeMedida);
                    if (!itens.contains(item)) {
                        itens.add(item);
                    }
                } else {
                    final List<ItemCriticaUnidadeMedida> itens = new ArrayList<ItemCriticaUnidadeMedida>();
                    itens.add(item);
                    getUnidadesProduto().put(unidadeMedida, itens);
                }
            }
        }
        // An unmatched product gets a single PRODUTO_NAO_CADASTRADO critique carrying the XML data
        // needed to create it. The tributável EAN is passed only when it differs from the raw EAN,
        // otherwise a fixed text is passed.
        if (produto == null) {
            this.adicionarCriticaProdutoNaoCadastrado(codigo, descricao, unidadeMedida, chaveProduto, quantidade,
                    preco, ean, ordem, ncm, cest, itemNFe, cnpjFabricante, codigoBeneficio,
                    escalaProduzida, !eanValido.equals(eanTributavel) ? eanTributavel : "");
        } else {
            // Serial number takes precedence over variation, so at most one of these two critiques
            // is added. The checks that follow are independent, so one item can produce several
            // critiques.
            if (produto.isNumeroSerie()) {
                this.adicionarCriticaNumeroSerie(codigo, descricao, unidadeMedida, produto, chaveProduto,
                        quantidade, preco, unidadeXml, ordem, itemNFe);
            } else if (VariacaoRN.getInstance().isVariacaoAtiva(produto.getId())) {
                this.adicionarCriticaVariacao(codigo, descricao, unidadeMedida, produto, chaveProduto, quantidade,
                        preco, unidadeXml, ordem, itemNFe);
            }
            if (produto.isInativo()) {
                this.adicionarCriticaProdutoInativo(codigo, descricao, unidadeMedida, produto, chaveProduto,
                        quantidade, preco, ordem, itemNFe);
            }
            if (ncmDiferente) {
                this.adicionarCriticaNcmDiferente(codigo, descricao, unidadeMedida, produto, chaveProduto,
                        quantidade, preco, ordem, itemNFe);
            }
            if (cestDiferente) {
                this.adicionarCriticaCestDiferente(codigo, descricao, unidadeMedida, produto, chaveProduto,
                        quantidade, preco, ordem, itemNFe);
            }
            if (eanEmbalagemDiferente) {
                this.adicionarCriticaEanEmbalagemDiferente(codigo, descricao, unidadeMedida, produto,
                        chaveProduto, quantidade, ean, preco, ordem, itemNFe);
            }
            if (eanDiferente) {
                this.adicionarCriticaEanDiferente(codigo, descricao, unidadeMedida, produto, chaveProduto,
                        quantidade, ean, preco, ordem, itemNFe);
            }
            if (unidadeMedidaDiferente) {
                this.adicionarCriticaUnidadeMedidaDiferente(codigo, descricao, unidadeMedida, produto,
                        chaveProduto, quantidade, ean, preco, ordem, itemNFe);
            }
            // Unlike NCM or CEST, the origin critique has no dedup list, so every item line with a
            // different origin adds one.
            if (origemDiferente) {
                this.adicionarCriticaOrigemDiferente(codigo, descricao, unidadeMedida, produto, chaveProduto,
                        quantidade, preco, ordem);
            }
            // Scale, manufacturer CNPJ and tributável EAN share one builder. Each passes its own
            // dedup list and critique type.
            if (EscalaDiferente) {
                this.adicionarCriticaAtributoDiferente(codigo, descricao, unidadeMedida, produto,
                        chaveProduto, quantidade, preco, ordem, itemNFe, XorStringDecoderB.decode(""),
                        TipoCriticaImportacaoXmlNfe.ESCALA_PRODUCAO, getEscalaDiferentes());
            }
            if (cnpjFabricanteDiferente) {
                this.adicionarCriticaAtributoDiferente(codigo, descricao, unidadeMedida, produto,
                        chaveProduto, quantidade, preco, ordem, itemNFe,
                        XorStringDecoderB.decode(""),
                        TipoCriticaImportacaoXmlNfe.CNPJ_FABRICANTE, getCnpjFabricanteDiferentes());
            }
            if (eanTributavelDiferente) {
                this.adicionarCriticaAtributoDiferente(codigo, descricao, unidadeMedida, produto,
                        chaveProduto, quantidade, preco, ordem, itemNFe,
                        XorStringDecoderB.decode(""),
                        TipoCriticaImportacaoXmlNfe.EAN_TRIBUTAVEL, getCodigoEanTributavelDiferentes());
            }
        }
    }
    /**
     * The chave is the product key, and the description shows code and description. The EAN is set
     * only when non-empty, so an item without EAN leaves the critique's EAN unset.
     */
    private void adicionarCriticaProdutoNaoCadastrado(final String codigo,
                                                      final String descricao, final String unidadeXml, final String chaveProduto,
                                                      final BigDecimal quantidade, final BigDecimal preco, final String ean, final int ordem,
                                                      final String ncm, final String cest, final DetalheNFE itemNFe,
                                                      final String cnpjFabricante, final String codigoBeneficio,
                                                      final IndicadorEscalaRelevante escalaProduzida, final String eanTributavel) {
        final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
        critica.setOrdem(ordem);
        critica.setChave(chaveProduto);
        critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.PRODUTO_NAO_CADASTRADO);
        critica.setQuantidade(quantidade);
        critica.setDescricaoDadoXml(codigo + XorStringDecoderB.decode("") + descricao);
        critica.setDescricaoUnidadeMedida(unidadeXml);
        critica.setPrecoAlterado(preco);
        if (!Util.stringNullOrEmpty(ean)) {
            critica.setEan(ean);
        }
        critica.setNcm(ncm);
        critica.setCest(cest);
        critica.setDetalheNFE(itemNFe);
        critica.setCnpjFabricante(cnpjFabricante);
        critica.setCodigoBeneficio(codigoBeneficio);
        critica.setEscalaRelevante(escalaProduzida);
        critica.setEanTributavel(eanTributavel);
        getListaCriticas().add(critica);
    }

    /**
     * Besides the basic data, it records the product id. When the XML unit is registered and the
     * product has a COMPRA package for that unit, the package's conversion factor is copied.
     * Otherwise the factor stays unset.
     */
    public void adicionarCriticaNumeroSerie(final String codigo, final String descricao,
                                            final String unidadeXml, final Produto produto, final String chaveProduto, final BigDecimal quantidade,
                                            final BigDecimal preco, final Unidademedida unidademedida, final int ordem,
                                            final DetalheNFE itemNFe) {
        final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
        critica.setOrdem(ordem);
        critica.setIdOriginal(produto.getId());
        critica.setChave(chaveProduto);
        critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.PRODUTO_POSSUI_NUMEROSERIE);
        critica.setQuantidade(quantidade);
        critica.setDescricaoDadoXml(codigo + XorStringDecoderB.decode("") + descricao);
        critica.setDescricaoUnidadeMedida(unidadeXml);
        critica.setPrecoAlterado(preco);
        critica.setDetalheNFE(itemNFe);
        if (unidademedida != null) {
            final Embalagem embalagem = EmbalagemRN.getInstance().buscarPorIdProdutoIdUnidadeTipo(
                    produto.getId(), unidademedida.getId(), TipoEmbalagem.COMPRA);
            if (embalagem != null) {
                critica.setFatorConversaoUnidadeMedida(embalagem.getFatorConversao());
            }
        }
        getListaCriticas().add(critica);
    }

    /**
     * Same construction as the serial-number critique but typed PRODUTO_POSSUI_GRADE, including
     * the optional COMPRA package conversion factor.
     */
    public void adicionarCriticaVariacao(final String codigo, final String descricao,
                                         final String unidadeXml, final Produto produto, final String chaveProduto, final BigDecimal quantidade,
                                         final BigDecimal preco, final Unidademedida unidademedida, final int ordem,
                                         final DetalheNFE itemNFe) {
        final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
        critica.setOrdem(ordem);
        critica.setIdOriginal(produto.getId());
        critica.setChave(chaveProduto);
        critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.PRODUTO_POSSUI_GRADE);
        critica.setDescricaoDadoXml(codigo + XorStringDecoderB.decode("") + descricao);
        critica.setQuantidade(quantidade);
        critica.setDescricaoUnidadeMedida(unidadeXml);
        critica.setPrecoAlterado(preco);
        critica.setDetalheNFE(itemNFe);
        if (unidademedida != null) {
            final Embalagem embalagem = EmbalagemRN.getInstance().buscarPorIdProdutoIdUnidadeTipo(
                    produto.getId(), unidademedida.getId(), TipoEmbalagem.COMPRA);
            if (embalagem != null) {
                critica.setFatorConversaoUnidadeMedida(embalagem.getFatorConversao());
            }
        }
        getListaCriticas().add(critica);
    }
    
    private void adicionarCriticaProdutoInativo(final String codigo, final String descricao,
        final String unidadeXml, final Produto produto, final String chaveProduto, final BigDecimal quantidade,
        final BigDecimal preco, final int ordem, final DetalheNFE itemNFe) {
    	
    	// The dedup key joins code, description and unit. A product repeated across lines with the
    	// same unit is reported inactive only once, keeping the first line's order and key.
    	final String itemListagem = codigo + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + unidadeXml;
    	if (!getProdutosInativos().contains(itemListagem)) {
	        final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
	        critica.setOrdem(ordem);
	        critica.setIdOriginal(produto.getId());
	        critica.setChave(chaveProduto);
	        critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.PRODUTO_INATIVO);
	        critica.setDescricaoDadoXml(codigo + XorStringDecoderB.decode("") + descricao);
	        critica.setQuantidade(quantidade);
	        // ATUALIZAR is preselected for inactive products, unlike the divergence critiques,
	        // which start with their update flag false.
	        critica.setAcaoEscolhida(TipoAcaoImportacaoXml.ATUALIZAR);
	        critica.setSolucao(XorStringDecoderB.decode(""));
	        critica.setDescricaoUnidadeMedida(unidadeXml);
	        critica.setPrecoAlterado(preco);
	        critica.setDetalheNFE(itemNFe);
	        getListaCriticas().add(critica);
	        getProdutosInativos().add(itemListagem);
    	}
    }

    /**
     * NCM divergence is reported once per code, description and unit. The NCM update starts
     * disabled, so the product's NCM stays as registered unless the user enables it.
     */
    private void adicionarCriticaNcmDiferente(final String codigo, final String descricao,
            final String unidadeMedida, final Produto produto, final String chaveProduto, final BigDecimal quantidade,
            final BigDecimal preco, final int ordem, final DetalheNFE itemNFe) {

        if (!getNcmDiferentes().contains(codigo + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + unidadeMedida)) {
            final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
            critica.setOrdem(ordem);
            critica.setIdOriginal(produto.getId());
            critica.setChave(chaveProduto);
            critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.NCM_DIFERENTE);
            critica.setDescricaoDadoXml(codigo + XorStringDecoderB.decode("") + descricao);
            critica.setQuantidade(quantidade);
            critica.setAtualizarNCM(false);
            critica.setSolucao(XorStringDecoderB.decode(""));
            critica.setDescricaoUnidadeMedida(unidadeMedida);
            critica.setPrecoAlterado(preco);
            critica.setDetalheNFE(itemNFe);
            getListaCriticas().add(critica);
            getNcmDiferentes().add(codigo + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + unidadeMedida);
        }
    }

    /**
     * Mirrors the NCM critique for CEST, with its own dedup list and the CEST update flag starting
     * false.
     */
    private void adicionarCriticaCestDiferente(final String codigo, final String descricao,
            final String unidadeMedida, final Produto produto, final String chaveProduto, final BigDecimal quantidade,
            final BigDecimal preco, final int ordem, final DetalheNFE itemNFe) {

        if (!getCestDiferentes().contains(codigo + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + unidadeMedida)) {
            final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
            critica.setOrdem(ordem);
            critica.setIdOriginal(produto.getId());
            critica.setChave(chaveProduto);
            critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.CEST_DIFERENTE);
            critica.setDescricaoDadoXml(codigo + XorStringDecoderB.decode("") + descricao);
            critica.setQuantidade(quantidade);
            critica.setAtualizarCEST(false);
            critica.setSolucao(XorStringDecoderB.decode(""));
            critica.setDescricaoUnidadeMedida(unidadeMedida);
            critica.setPrecoAlterado(preco);
            critica.setDetalheNFE(itemNFe);
            getListaCriticas().add(critica);
            getCestDiferentes().add(codigo + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + unidadeMedida);
        }
    }

    /**
     * Generic divergence builder. The list passed in is both checked and appended to for dedup, so
     * each critique type must use its own list, or one kind would suppress another.
     */
    private void adicionarCriticaAtributoDiferente(final String codigo, final String descricao,
            final String unidadeMedida, final Produto produto, final String chaveProduto, final BigDecimal quantidade,
            final BigDecimal preco, final int ordem, final DetalheNFE itemNFe, final String solucao,
            final TipoCriticaImportacaoXmlNfe tipoCritica, final List<String> critica) {

        if (!critica.contains(codigo + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + unidadeMedida)) {
            final ItemCriticaImportacaoXmlNfe itemCritica = new ItemCriticaImportacaoXmlNfe();
            itemCritica.setOrdem(ordem);
            itemCritica.setIdOriginal(produto.getId());
            itemCritica.setChave(chaveProduto);
            itemCritica.setTipoCriticaImportacaoXmlNfe(tipoCritica);
            itemCritica.setDescricaoDadoXml(codigo + XorStringDecoderB.decode("") + descricao);
            itemCritica.setQuantidade(quantidade);
            itemCritica.setSolucao(solucao);
            itemCritica.setDescricaoUnidadeMedida(unidadeMedida);
            itemCritica.setPrecoAlterado(preco);
            itemCritica.setDetalheNFE(itemNFe);
            getListaCriticas().add(itemCritica);
            critica.add(codigo + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + unidadeMedida);
        }
    }

    /**
     * Not deduplicated and no DetalheNFE is attached. The origin update flag starts false.
     */
    private void adicionarCriticaOrigemDiferente(final String codigo, final String descricao,
            final String unidadeMedida, final Produto produto, final String chaveProduto, final BigDecimal quantidade,
            final BigDecimal preco, final int ordem) {
        final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
        critica.setOrdem(ordem);
        critica.setIdOriginal(produto.getId());
        critica.setChave(chaveProduto);
        critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.ORIGEM_DIFERENTE);
        critica.setDescricaoDadoXml(codigo + XorStringDecoderB.decode("") + descricao);
        critica.setQuantidade(quantidade);
        critica.setAtualizarOrigem(false);
        critica.setSolucao(XorStringDecoderB.decode(""));
        critica.setDescricaoUnidadeMedida(unidadeMedida);
        critica.setPrecoAlterado(preco);
        getListaCriticas().add(critica);
    }

    /**
     * Stores the product's registered unit as unidadeMedidaAlterada next to the XML unit
     * description, once per code, description and unit.
     */
    private void adicionarCriticaUnidadeMedidaDiferente(final String codigo,
            final String descricao, final String unidadeDescricao, final Produto produto, final String chaveProduto,
            final BigDecimal quantidade, final String ean, final BigDecimal preco, final int ordem,
            final DetalheNFE itemNFe) {

        if (!getUnidadeMedidaDiferentes().contains(codigo + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + unidadeDescricao)) {
            final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
            critica.setOrdem(ordem);
            critica.setIdOriginal(produto.getId());
            critica.setUnidadeMedidaAlterada(UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida()));
            critica.setChave(chaveProduto);
            critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.UNIDADE_MEDIDA_DIFERENTE);
            critica.setQuantidade(quantidade);
            critica.setDescricaoDadoXml(codigo + XorStringDecoderB.decode("") + descricao);
            critica.setDescricaoUnidadeMedida(unidadeDescricao);
            critica.setPrecoAlterado(preco);
            critica.setDetalheNFE(itemNFe);
            if (!Util.stringNullOrEmpty(ean)) {
                critica.setEan(ean);
            }
            getListaCriticas().add(critica);
            getUnidadeMedidaDiferentes().add(codigo + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + unidadeDescricao);
        }
    }

    /**
     * Added when a package exists for the XML unit but its EAN differs. There is no dedup list,
     * and the package EAN update starts disabled.
     */
    private void adicionarCriticaEanEmbalagemDiferente(final String codigo,
            final String descricao, final String unidadeXml, final Produto produto, final String chaveProduto,
            final BigDecimal quantidade, final String ean, final BigDecimal preco, final int ordem,
            final DetalheNFE itemNFe) {
        final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
        critica.setOrdem(ordem);
        critica.setIdOriginal(produto.getId());
        critica.setChave(chaveProduto);
        critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.EAN_EMBALAGEM_DIFERENTE);
        critica.setDescricaoDadoXml(codigo + XorStringDecoderB.decode("") + descricao);
        critica.setQuantidade(quantidade);
        critica.setAtualizarEanEmbalagem(false);
        critica.setSolucao(XorStringDecoderB.decode(""));
        critica.setDescricaoUnidadeMedida(unidadeXml);
        critica.setPrecoAlterado(preco);
        critica.setDetalheNFE(itemNFe);
        if (!Util.stringNullOrEmpty(ean)) {
            critica.setEan(ean);
        }
        getListaCriticas().add(critica);
    }

    /**
     * Reported once per code, description and unit. The solution text depends on whether
     * MULTIPLOS_CODIGOS_BARRAS is active, and the flag to make the XML EAN the main one starts
     * false.
     */
    private void adicionarCriticaEanDiferente(final String codigo, final String descricao,
            final String unidadeXml, final Produto produto, final String chaveProduto, final BigDecimal quantidade,
            final String ean, final BigDecimal preco, final int ordem, final DetalheNFE itemNFe) {

        if (!getEanDiferentes().contains(codigo + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + unidadeXml)) {
            final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
            critica.setOrdem(ordem);
            critica.setIdOriginal(produto.getId());
            critica.setChave(chaveProduto);
            critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.EAN_DIFERENTE);
            critica.setDescricaoDadoXml(codigo + XorStringDecoderB.decode("") + descricao);
            critica.setQuantidade(quantidade);
            critica.setTornarEanPrincipal(false);
            String solucao = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)
                    ? XorStringDecoderB.decode("")
                    : XorStringDecoderB.decode("");
            critica.setSolucao(solucao);
            critica.setDescricaoUnidadeMedida(unidadeXml);
            critica.setPrecoAlterado(preco);
            critica.setDetalheNFE(itemNFe);
            if (!Util.stringNullOrEmpty(ean)) {
                critica.setEan(ean);
            }
            getListaCriticas().add(critica);
            getEanDiferentes().add(codigo + XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode("") + unidadeXml);
        }
    }

    /**
     * A service is matched by item code and SERVICO type only, with no supplier or EAN involved. A
     * critique is added only when none is found.
     */
    private void verificarServico(final DetalheNFE itemNFe, final String codigo,
            final String descricao, final String chaveProduto, final int ordem) {
        final Produto servico = ProdutoRN.getInstance().buscarPorCodigoTipo(codigo,
                TipoRegistroProduto.SERVICO);
        if (servico == null) {
            final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
            critica.setOrdem(ordem);
            critica.setChave(chaveProduto);
            critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.SERVICO_NAO_CADASTRADO);
            critica.setDescricaoDadoXml(codigo + XorStringDecoderB.decode("") + descricao);
            critica.setDetalheNFE(itemNFe);
            getListaCriticas().add(critica);
        }
    }

    /**
     * Resets idFornecedor on every call. With neither CNPJ nor CPF, no lookup or critique happens
     * and the supplier stays unset. An unregistered supplier gets a CADASTRAR critique keyed by
     * its document.
     */
    private void verificarFornecedor(final NfeXML nfe) {
        boolean fornecedorCadastrado;

        emitente = nfe.getInformacao().getEmitente();
        String cnpjCpf = emitente.getCnpj();
        if (cnpjCpf == null) {
            cnpjCpf = emitente.getCpf();
        }
        estadoFornecedor = emitente.getEndereco().getEstado();
        idFornecedor = null;
        if (cnpjCpf != null) {
            setFornecedor(EntidadeRN.getInstance().buscarPorCpfCnpj(cnpjCpf, TipoEntidade.FORNECEDOR));
            fornecedorCadastrado = getFornecedor() != null;
            if (!fornecedorCadastrado) {
                final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
                critica.setChave(cnpjCpf);
                critica.setAcaoEscolhida(TipoAcaoImportacaoXml.CADASTRAR);
                critica.setSolucao(XorStringDecoderB.decode(""));
                critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.FORNECEDOR_NAO_CADASTRADO);
                critica.setDescricaoDadoXml(cnpjCpf + XorStringDecoderB.decode("") + emitente.getRazaoSocial());
                getListaCriticas().add(critica);
            } else {
                idFornecedor = getFornecedor().getId();
                final Estado estadoEntidade = EstadoRN.getInstance().buscarPorId(
                        getFornecedor().getEndereco().getIdEstado());
                if (estadoEntidade != null) {
                    estadoFornecedor = estadoEntidade.getCodigo();
                }
            }
        }
    }

    /**
     * Adds one document-level OP_FISCAL critique when property 747 is on. ASSOCIAR is chosen
     * whenever the supplier has a non-zero operation id, even if the lookup returns null. In that
     * case the solution text is simply left unset.
     */
    private void setarOperacaoFiscal(final Sessao sessao) {
        if (usarOperacaoFiscal(sessao)) {
            final Long idOperacaoFiscal = getFornecedor() != null ? getFornecedor().getIdOperacaoFiscal() : null;
            final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
            critica.setChave(XorStringDecoderB.decode(""));
            critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.OP_FISCAL);
            critica.setIdOperacaoFiscal(idOperacaoFiscal);
            if (!Util.longNullOuZero(idOperacaoFiscal)) {
                final OperacaoFiscal of = OperacaoFiscalCommonRN.getInstance().buscarPorId(idOperacaoFiscal);
                if (of != null) {
                    critica.setSolucao(XorStringDecoderB.decode("") + of.getNome());
                }
                critica.setAcaoEscolhida(TipoAcaoImportacaoXml.ASSOCIAR);
            } else {
                critica.setAcaoEscolhida(TipoAcaoImportacaoXml.SEM_ACAO);
            }
            getListaCriticas().add(critica);
        }
    }

    /**
     * This single branch property switches between one operação fiscal for the note and per-item
     * CFOP critiques.
     */
    private boolean usarOperacaoFiscal(final Sessao sessao) {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 747);
    }

    /**
     * Skipped when the freight type is SEMFRETE or there is no carrier block. A carrier is looked
     * up only when it has a CNPJ or CPF and a non-empty name.
     */
    private void verificarTransportadora(final NfeXML nfe) {
        final TransportadoraNFE transportadora = nfe.getInformacao().getInformacaoTransporte()
                .getTransportadora();
        final TipoFrete tipoFrete = nfe.getInformacao().getInformacaoTransporte().getTipoFrete();
        if (!TipoFrete.SEMFRETE.equals(tipoFrete) && transportadora != null) {
            String cnpj = transportadora.getCnpj();
            String nome = transportadora.getNome();
            final String uf = transportadora.getEstado();
            if (cnpj == null) {
                cnpj = transportadora.getCpf();
            }
            Entidade entidade = null;
            if (cnpj != null && !Util.stringNullOrEmpty(nome)) {
                entidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cnpj,
                        TipoEntidade.TRANSPORTADORA);
                if (entidade == null) {
                    final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
                    critica.setChave(cnpj);
                    critica.setAcaoEscolhida(TipoAcaoImportacaoXml.CADASTRAR);
                    critica.setSolucao(XorStringDecoderB.decode(""));
                    critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.TRANSPORTADORA_NAO_CADASTRADA);
                    critica.setDescricaoDadoXml(cnpj + XorStringDecoderB.decode("") + transportadora.getNome());
                    getListaCriticas().add(critica);
                }
                // A state critique is added when the XML gives no UF and the registry cannot
                // supply one, either because the carrier is unregistered or because it lacks an
                // address or state id.
                if (Util.stringNullOrEmpty(uf)
                        && ((entidade == null) || (entidade.getEndereco() == null) || Util
                        .longNullOuZero(entidade.getEndereco().getIdEstado()))) {
                    final ItemCriticaImportacaoXmlNfe critica = new ItemCriticaImportacaoXmlNfe();
                    critica.setChave(XorStringDecoderB.decode(""));
                    critica.setTipoCriticaImportacaoXmlNfe(TipoCriticaImportacaoXmlNfe.ESTADO_TRANSPORTADORA);
                    critica.setDescricaoDadoXml(XorStringDecoderB.decode(""));
                    getListaCriticas().add(critica);
                }
            }
        }
    }

    /**
     * Matches unit critiques by their chave, which verificarUnidadeMedida set to the XML unit
     * code. It attaches the shared product list, so later changes to that list are visible through
     * every matched critique.
     */
    private void addCriticaUnidadeMedida(final List<ItemCriticaUnidadeMedida> produtos, final String chave) {
        for (final ItemCriticaImportacaoXmlNfe critica : getListaCriticas()) {
            if (critica.getChave().equals(chave)
                    && critica.getTipoCriticaImportacaoXmlNfe() == TipoCriticaImportacaoXmlNfe.UNIDADEMEDIDA_NAO_CADASTRADA) {
                critica.setProdutosUnidadeMedida(produtos);
            }
        }
    }

    /**
     * Created on first access. It returns the live list, so callers see and can change the
     * instance's own results.
     */
    public List<ItemCriticaImportacaoXmlNfe> getListaCriticas() {
        if (listaCriticas == null) {
            listaCriticas = new ArrayList<ItemCriticaImportacaoXmlNfe>();
        }
        return listaCriticas;
    }

    public List<ItemCriticaImportacaoCfopXmlNfe> getListaCriticasCfop() {
        if (listaCriticasCfop == null) {
            listaCriticasCfop = new ArrayList<ItemCriticaImportacaoCfopXmlNfe>();
        }
        return listaCriticasCfop;
    }

    /**
     * UF code from the XML emitter, or from the registered supplier when its state was found.
     */
    public String getEstadoFornecedor() {
        return estadoFornecedor;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public EmitenteNFE getEmitente() {
        return emitente;
    }

    /**
     * Digits-only access key. It is never empty once construction succeeds, because an empty key
     * throws.
     */
    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public List<String> getUnidadeMedidaCriticadas() {
        if (unidadeMedidaCriticadas == null) {
            unidadeMedidaCriticadas = new ArrayList<String>();
        }
        return unidadeMedidaCriticadas;
    }

    public List<String> getUnidadeMedidaDiferentes() {
        if (unidadeMedidaDiferentes == null) {
            unidadeMedidaDiferentes = new ArrayList<String>();
        }
        return unidadeMedidaDiferentes;
    }

    public List<String> getEanDiferentes() {
        if (eanDiferentes == null) {
            eanDiferentes = new ArrayList<String>();
        }
        return eanDiferentes;
    }

    public List<String> getCestDiferentes() {
        if (cestDiferentes == null) {
            cestDiferentes = new ArrayList<String>();
        }
        return cestDiferentes;
    }

    public List<String> getCnpjFabricanteDiferentes() {
        if (cnpjFabricanteDiferentes == null) {
            cnpjFabricanteDiferentes = new ArrayList<String>();
        }
        return cnpjFabricanteDiferentes;
    }

    public List<String> getCodigoBeneficioDiferentes() {
        if (codigoBeneficioDiferentes == null) {
            codigoBeneficioDiferentes = new ArrayList<String>();
        }
        return codigoBeneficioDiferentes;
    }

    public List<String> getCodigoEanTributavelDiferentes() {
        if (codigoEanTributavelDiferentes == null) {
            codigoEanTributavelDiferentes = new ArrayList<String>();
        }
        return codigoEanTributavelDiferentes;
    }

    public List<String> getEscalaDiferentes() {
        if (escalaDiferentes == null) {
            escalaDiferentes = new ArrayList<String>();
        }
        return escalaDiferentes;
    }

    public List<String> getNcmDiferentes() {
        if (ncmDiferentes == null) {
            ncmDiferentes = new ArrayList<String>();
        }
        return ncmDiferentes;
    }
    
    public List<String> getProdutosInativos() {
    	if (produtosInativos == null) {
    		produtosInativos = new ArrayList<String>();
    	}
    	return produtosInativos;
    }

    public HashMap<String, List<ItemCriticaUnidadeMedida>> getUnidadesProduto() {
        if (unidadesProduto == null) {
            unidadesProduto = new HashMap<String, List<ItemCriticaUnidadeMedida>>();
        }
        return unidadesProduto;
    }

    /**
     * Null when the emitter has no CNPJ/CPF or is not registered as a supplier.
     */
    public Entidade getFornecedor() {
        return fornecedor;
    }

    /**
     * Setting the supplier after construction does not re-run any check. Critiques already built
     * keep the values from the original lookup.
     */
    public void setFornecedor(final Entidade fornecedor) {
        this.fornecedor = fornecedor;
    }
}
