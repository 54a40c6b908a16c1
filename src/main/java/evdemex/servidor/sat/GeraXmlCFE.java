/*
 * Turns a DocumentoEletronicoRequest (operation, branch, products, payment finalizers) into a
 * CfeXML object tree and serializes it to XML with XStreamUtil. The constructor captures the
 * request, reads the layout version and the MFE flag from the branch's SAT parameters, and then
 * loads an optional properties file that can override the developer CNPJ, the issuer CNPJ and the
 * state registration. gerar builds the InformacaoCFE from section builders that all read these
 * shared fields. Items are built before the totals because the totals add up each item's
 * approximate tax. Payments are grouped per payment form and per card acquirer, then sorted.
 */
package evdemex.servidor.sat;

import br.telnerio.commons.core.SAT.AcrDscSubtotalCFE;
import br.telnerio.commons.core.SAT.CfeXML;
import br.telnerio.commons.core.SAT.CredenciadoraCartaoCFE;
import br.telnerio.commons.core.SAT.DestinatarioCFE;
import br.telnerio.commons.core.SAT.DetalheCFE;
import br.telnerio.commons.core.SAT.DetalheImpostoCofinsCFE;
import br.telnerio.commons.core.SAT.DetalheImpostoPisCFE;
import br.telnerio.commons.core.SAT.EmitenteCFE;
import br.telnerio.commons.core.SAT.EnderecoCFE;
import br.telnerio.commons.core.SAT.Icms00CFE;
import br.telnerio.commons.core.SAT.Icms40CFE;
import br.telnerio.commons.core.SAT.IcmsSn102CFE;
import br.telnerio.commons.core.SAT.IcmsSn900CFE;
import br.telnerio.commons.core.SAT.IdentificacaoCFE;
import br.telnerio.commons.core.SAT.ImpostoCFE;
import br.telnerio.commons.core.SAT.ImpostoCofinsCFE;
import br.telnerio.commons.core.SAT.ImpostoIcmsCFE;
import br.telnerio.commons.core.SAT.ImpostoIssCFE;
import br.telnerio.commons.core.SAT.ImpostoPisCFE;
import br.telnerio.commons.core.SAT.InformacaoAdicionalCFE;
import br.telnerio.commons.core.SAT.InformacaoCFE;
import br.telnerio.commons.core.SAT.MeioPagamentoCFE;
import br.telnerio.commons.core.SAT.ObservacaoFiscoCFE;
import br.telnerio.commons.core.SAT.PagamentoCFE;
import br.telnerio.commons.core.SAT.ProdutoCFE;
import br.telnerio.commons.core.SAT.TotalCFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.periferico.ModeloMFE;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Gtin;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.IAT;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.sat.VersaoLayoutCFE;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.DefineFormaPagamentoNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import evdemex.dto.doceletronico.DocumentoEletronicoRequest;

import unnamed.XorStringDecoderB;

public class GeraXmlCFE {

    /**
     * The operation being issued; getItens sorts its item list in place, so callers see the
     * reordered list afterwards.
     */
    private Operacao operacao;
    private Filial filial;
    private DocumentoEletronicoRequest docE;
    /**
     * Null only while the properties are loading; carregarProperties replaces null or empty with a
     * non-null value, so getIdentificacao never receives null.
     */
    private String cnpjDesenvolvedor;
    /**
     * Stays null when the properties file is absent, and getEmitente then uses the branch CNPJ; it
     * is never null once the file has been read.
     */
    private String cnpjEmitente;
    /**
     * Same rule as cnpjEmitente: null only when the properties file is absent, and getEmitente
     * then falls back to the branch state registration.
     */
    private String ieEmitente;
    private VersaoLayoutCFE versao;
    private boolean isMfe;

    /**
     * Requires docE, its branch and the branch's SAT parameters to be non-null. versao and isMfe
     * are set before carregarProperties, which does not depend on them.
     */
    public GeraXmlCFE(DocumentoEletronicoRequest docE) {
        this.docE = docE;
        this.operacao = docE.getOperacao();
        this.filial = docE.getFilial();
        this.versao = filial.getParametroNfceSat().getVersaoLayoutCfe();
        this.isMfe = filial.getParametroNfceSat().isMfeHabilitado();
        carregarProperties();
    }

    /**
     * Each call rebuilds the whole tree from the current operation, and item or PIS/COFINS
     * validation errors surface here as UnicoMensagemUsuarioException.
     */
    public String gerar() throws UnicoMensagemUsuarioException {
        return XStreamUtil.toXml(new CfeXML(getInformacaoCFE()), true, CfeXML.class);
    }

    /**
     * Reads the override file only if it exists, so with no file all three overrides stay null
     * except the developer CNPJ.
     */
    private void carregarProperties() {
        File f;
        // The file path comes from XorStringDecoderB; when the file is missing, the whole load
        // block is skipped.
        if ((f = new File(XorStringDecoderB.decryptWithFixedKey(""))).exists()) {
            Properties props = new Properties();
            try (FileInputStream fis = new FileInputStream(f)) {

                props.load(fis);

                // Property keys also come from XorStringDecoderB; props.get returns null for a
                // missing key, and the checks below handle that.
                cnpjDesenvolvedor = (String) props.get(XorStringDecoderB.decryptWithFixedKey(""));
                cnpjEmitente = (String) props.get(XorStringDecoderB.decryptWithFixedKey(""));
                ieEmitente = (String) props.get(XorStringDecoderB.decryptWithFixedKey(""));

                // Once the file exists, a missing issuer CNPJ becomes a fixed 14-digit value
                // rather than null, so getEmitente will not fall back to the branch CNPJ in that
                // case.
                if (Util.stringNullOrEmpty(cnpjEmitente)) {
                    cnpjEmitente = "11111111111111";
                }

                // Same rule for the state registration: with the file present, a missing key gives
                // a fixed 12-digit value and the branch value is not used.
                if (Util.stringNullOrEmpty(ieEmitente)) {
                    ieEmitente = "111111111111";
                }

            } catch (IOException ex) {
                // The constructor declares no checked exceptions, so UnicoException must be
                // unchecked; a read failure therefore aborts construction.
                throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""),
                        XorStringDecoderB.decryptWithFixedKey(""));
            }
        }

        // Runs whether or not the file was read, so cnpjDesenvolvedor is non-null afterwards.
        if (Util.stringNullOrEmpty(cnpjDesenvolvedor)) {
            cnpjDesenvolvedor = "";
        }
    }

    /**
     * getIdentificacao and getItens run before the object is created; an item whose PIS/COFINS CST
     * is unsupported throws here before any other section is built.
     */
    private InformacaoCFE getInformacaoCFE() throws UnicoMensagemUsuarioException {

        IdentificacaoCFE identificacaoCFE = getIdentificacao();
        List<DetalheCFE> itens = getItens();

        InformacaoCFE infCFE = new InformacaoCFE();
        infCFE.setVersaoDadosEnt(versao.getDescricao());
        infCFE.setIdentificacaoCFE(identificacaoCFE);
        infCFE.setEmitente(getEmitente());
        infCFE.setDestinatario(getDestinatario());
        infCFE.setLocalEntrega(getLocalEntrega());
        infCFE.setItens(itens);
        // Totals take the built item list because the approximate-tax total is the sum of each
        // item's ImpostoCFE value.
        infCFE.setTotal(getTotais(itens));
        infCFE.setPagamento(getPagamento());
        infCFE.setInformacoesAdicionais(getInformacoesAdicional());


        return infCFE;
    }

    /**
     * Always returns null, so the delivery location is never filled.
     */
    private EnderecoCFE getLocalEntrega() {
        return null;
    }

    private IdentificacaoCFE getIdentificacao() {
        IdentificacaoCFE identificacaoCfe = new IdentificacaoCFE();

        identificacaoCfe.setCnpj(cnpjDesenvolvedor);
        identificacaoCfe.setAssinaturaAC(filial.getParametroNfceSat().getAssinaturaAC());
        // The PDV number is passed through Util.zeroEsquerda with width 3.
        identificacaoCfe.setNumeroCaixa(Util.zeroEsquerda(operacao.getPdv(),3));
        return identificacaoCfe;
    }

    private EmitenteCFE getEmitente() {

        EmitenteCFE emitente = new EmitenteCFE();

        // Priority is override first, then the branch CNPJ with non-digits removed by
        // Util.apenasNumeros.
        if (cnpjEmitente != null) {
            emitente.setCnpj(cnpjEmitente);
        } else {
            emitente.setCnpj(Util.apenasNumeros(filial.getCnpj()));
        }

        //Pegar inscrição estadual
        if (versao == VersaoLayoutCFE.V008) {
            if (ieEmitente != null) {
                // For layout V008, whichever registration is chosen goes through Util.padr with
                // width 14.
                emitente.setInscricaoEstadual(Util.padr(ieEmitente, 14));
            } else {
                emitente.setInscricaoEstadual(Util.padr(filial.getInscricaoEstadual(), 14));
            }
        } else {
            // For other layouts the override is used unchanged; only the branch value gets the MFE
            // model handling below.
            if (ieEmitente != null) {
                emitente.setInscricaoEstadual(ieEmitente);
            } else {
                emitente.setInscricaoEstadual(filial.getInscricaoEstadual());

                // True only when MFE is enabled and the configured model is TANCA, ELGIN or
                // GERTEC; every other model keeps the branch value as read.
                boolean removerZero12Caracteres =
                        isMfe && (filial.getParametroNfceSat().getModeloMfe() == ModeloMFE.TANCA
                                || filial.getParametroNfceSat().getModeloMfe() == ModeloMFE.ELGIN
                                || filial.getParametroNfceSat().getModeloMfe() == ModeloMFE.GERTEC);

                // The null check keeps Util.zeroEsquerda from receiving a missing branch
                // registration.
                if (emitente.getInscricaoEstadual() != null && removerZero12Caracteres) {
                    emitente.setInscricaoEstadual(Util.zeroEsquerda(emitente.getInscricaoEstadual(),12));
                }
            }
        }

        // The municipal registration is set only when present, so empty values leave the field
        // unset.
        if (!Util.stringNullOrEmpty(filial.getInscricaoMunicipal())) {
            emitente.setInscricaoMunicipal(filial.getInscricaoMunicipal());
        }

        emitente.setIndicadorRateioDescontoISSQN(true);

        return emitente;
    }

    private DestinatarioCFE getDestinatario() {
        DestinatarioCFE destinatario = new DestinatarioCFE();

        // With the omit flag set, an empty recipient is returned and neither document nor name is
        // sent.
        if (operacao.isOmitirClienteDocFiscal()) {
            return destinatario;
        }

        if (!Util.stringNullOrEmpty(operacao.getConsumidorCpfCnpj())) {
            String cpfCnpj = Util.apenasNumeros(operacao.getConsumidorCpfCnpj());

            // Only the digit count decides the type: 14 digits become CNPJ, and any other length,
            // such as 11, goes out as CPF.
            if(cpfCnpj.length() == 14){
                destinatario.setCnpj(cpfCnpj);
            }else{
                destinatario.setCpf(cpfCnpj);
            }
        }

        if (!Util.stringNullOrEmpty(operacao.getConsumidorNome())) {
            destinatario.setNome(operacao.getConsumidorNome());
        }

        return destinatario;
    }

    /**
     * Adds each item's approximate tax, skipping nulls. For example, items carrying 1.20, null and
     * 0.80 give 2.00. Zero items, or only nulls, leave the field unset.
     */
    private TotalCFE getTotais(List<DetalheCFE> itens) {
        BigDecimal vIssqn = BigDecimal.ZERO;

        for (DetalheCFE det : itens) {
            if (det.getImposto().getValorAproximadoImpostos() != null) {
                vIssqn = vIssqn.add(det.getImposto().getValorAproximadoImpostos());
            }
        }

        TotalCFE total = new TotalCFE();

        if (vIssqn.compareTo(BigDecimal.ZERO) > 0) {
            total.setValorAproximadoTributos(vIssqn);
        }

        AcrDscSubtotalCFE vDesc = null;
        // Requires getDescontoSubtotal and getArredondamento to be non-null, since compareTo is
        // called on them directly.
        if (operacao.getDescontoSubtotal().compareTo(BigDecimal.ZERO) > 0) {
            vDesc = new AcrDscSubtotalCFE();
            vDesc.setDesconto(operacao.getDescontoSubtotal());
        }

        // A positive rounding value builds a fresh subtotal object holding only the increase.
        if (operacao.getArredondamento().compareTo(BigDecimal.ZERO) > 0) {
            vDesc = new AcrDscSubtotalCFE();
            vDesc.setAcrescimo(operacao.getArredondamento());
        }

        // Null when neither the discount nor the rounding is positive, which leaves the subtotal
        // adjustment absent.
        total.setAcrescimoDescontoSubtotal(vDesc);

        return total;
    }

    /**
     * Additional info exists only when the request carries a non-empty message; otherwise the
     * section is null.
     */
    private InformacaoAdicionalCFE getInformacoesAdicional() {
        if (!Util.stringNullOrEmpty(docE.getMensagem())) {
            InformacaoAdicionalCFE infAdic = new InformacaoAdicionalCFE();
            infAdic.setInformacoesComplementares(docE.getMensagem());
            return infAdic;
        }
        return null;
    }

    private PagamentoCFE getPagamento() {
        // Keyed by payment-form id, with the acquirer id appended for card payments, so equal cash
        // payments merge while cards from different acquirers stay apart.
        Map<String, MeioPagamentoCFE> meioPagamentoMap = new HashMap<>();
        for (Pagamento op : operacao.getPagamentos()) {
            boolean cartao = false;
            // Every payment's finalizer code must be present in docE.getFinalizadores(); a missing
            // entry would make f null and the type check below would fail.
            Finalizador f = docE.getFinalizadores().get(op.getFinalizador());

            // Only TEF, POS credit and POS debit finalizers count as card payments and get an
            // acquirer.
            if (f.getTipoDocumento() == TipoDocumentoFinalizador.TEF
                    || f.getTipoDocumento() == TipoDocumentoFinalizador.POS_CREDITO
                    || f.getTipoDocumento() == TipoDocumentoFinalizador.POS_DEBITO) {

                cartao = true;
            }

            FormaPagamentoNFE formaPagamento = getFormaPagamento(op, f);
            String idFormaPagamento = formaPagamento.getId();
            String credenciadora = null;

            if (cartao) {
                CredenciadoraCartaoCFE credenciadoraCartaoCFE = null;
                // The acquirer is looked up from the payment's network and brand codes and names;
                // when nothing is found, or the found entry has no CFE acquirer, OUTROS is used.
                AdministradoraCartao administradoraCartao = AdministradoraCartaoRN.getInstance().getAdministradoraCartao(op.getRede(), op.getNomeRede(),
                        op.getCodigoBandeira(), op.getNomeBandeira());

                if (administradoraCartao != null) {
                    credenciadoraCartaoCFE = administradoraCartao.getCredenciadoraCfe();
                }

                if (credenciadoraCartaoCFE == null) {
                    credenciadoraCartaoCFE = CredenciadoraCartaoCFE.OUTROS;
                }

                // The acquirer id is stored zero-padded to width 3 for the XML, while the raw id
                // is appended to the grouping key.
                credenciadora = Util.zeroEsquerda(credenciadoraCartaoCFE.getId(), 3);
                idFormaPagamento += credenciadoraCartaoCFE.getId();
            }

            MeioPagamentoCFE mp = meioPagamentoMap.get(idFormaPagamento);

            if (mp == null) {
                mp = new MeioPagamentoCFE();
                mp.setCredenciadora(credenciadora);
                mp.setFormaPagamentoNFE(formaPagamento);
                mp.setValor(BigDecimal.ZERO);
                meioPagamentoMap.put(idFormaPagamento, mp);
            }

            // Each payment adds its installment value plus its change, so a 50.00 payment with
            // 10.00 change adds 60.00 to its group. Both must be non-null.
            mp.setValor(mp.getValor().add(op.getValorParcela().add(op.getTroco())));
        }

        List<MeioPagamentoCFE> meiosPagamento = new ArrayList<>(meioPagamentoMap.values());

        // The sort is by payment-form id only, so groups sharing a form but differing by acquirer
        // keep the HashMap's iteration order between them.
        meiosPagamento.sort(Comparator.comparing((MeioPagamentoCFE meioPagamentoCFE) -> meioPagamentoCFE.getFormaPagamentoNFE().getId()));

        PagamentoCFE pagCFE = new PagamentoCFE();
        pagCFE.setMeiosPagamento(meiosPagamento);
        return pagCFE;
    }

    private FormaPagamentoNFE getFormaPagamento(Pagamento op, Finalizador f) {
        // Branch property 902 selects between the NFC-e payment-form rule and the finalizer's CFE
        // mapping.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 902)) {
            return new DefineFormaPagamentoNfce(f, op).getIt(false);
        } else {
            return FinalizadorRN.getInstance().getFormaPagamentoCfe(f, op);
        }
    }

    private List<DetalheCFE> getItens() throws UnicoMensagemUsuarioException {
        // Sorting by counter puts items in entry order; this reorders the operation's own list,
        // and a null counter would fail compareTo.
        operacao.getItens().sort((i1, i2) -> i1.getContador().compareTo(i2.getContador()));

        List<DetalheCFE> ls = new ArrayList<>(operacao.getItens().size());

        // Counts only emitted items, so with counters 1, 2 and 3 and item 2 cancelled, the output
        // numbers are 1 and 2.
        int i = 1;

        for (Item item : operacao.getItens()) {
            if (item.isCancelado()) {
                continue;
            }

            // Kit parent lines are skipped and never get an item number.
            if (item.getKit() == TipoKit.KIT_PAI) {
                continue;
            }

            // The product must exist in docE.getProdutos() under the item's product key; its
            // fields are read without a null check.
            Produto produto = docE.getProdutos().get(item.getProduto());

            BigDecimal vDesc = getDescontosItem(item);
            BigDecimal vAcresc = getAcrescimoItem(item);
            BigDecimal vUnit = getPrecoUnitario(item.getPrecoUnitario());
            BigDecimal qtd = getQuantidade(item.getQuantidade());
            String unidadeMedida = Util.removerAcentos(item.getUnidadeMedida());
            String infoAdicional = item.getDescricaoAdicional() != null ? item.getDescricaoAdicional().trim() : "";
            // Uses the ECF name when present, otherwise the regular product name.
            String nomeProduto = (Util.stringNullOrEmpty(produto.getNomeEcf())) ? produto.getNome() : produto.getNomeEcf();

            String ncm = Util.apenasNumeros(produto.getNcm());

            // Service products replace the product NCM with a fixed value from XorStringDecoderB.
            if (produto.getTipo() == TipoRegistroProduto.SERVICO) {
                ncm = XorStringDecoderB.decryptWithFixedKey("");
            }

            ProdutoCFE prod = new ProdutoCFE();
            // The code defaults to the item synonym; a valid GTIN below switches it to the item's
            // product code.
            prod.setCodigo(item.getSinonimo());
            prod.setDescricao(nomeProduto);
            prod.setNcm(ncm);
            prod.setUnidadeMedida(unidadeMedida);
            prod.setPreco(vUnit);
            prod.setQuantidade(qtd);
            prod.setCfop(item.getCfop());
            prod.setTruncar(item.getIat() == IAT.TRUNCAMENTO);
            prod.setObs(getObservacaoFisco(produto));

            //CEST apartir do layout 008
            if(versao == VersaoLayoutCFE.V008 && !Util.stringNullOrEmpty(produto.getCest())) {
                prod.setCest(produto.getCest());
            }

            // Discount and surcharge are written only when positive, so zero values leave the
            // fields absent.
            if (vDesc.compareTo(BigDecimal.ZERO) > 0) {
                prod.setDesconto(vDesc);
            }

            if (vAcresc.compareTo(BigDecimal.ZERO) > 0) {
                prod.setValorDespesaAcessorios(vAcresc);
            }

            // The product EAN wins when it passes Gtin.isGtinOk; otherwise a valid synonym is used
            // as the EAN; if neither is valid, no EAN is set and the synonym stays as the code.
            if (!Util.stringNullOrEmpty(produto.getEan()) && Gtin.isGtinOk(produto.getEan())) {
                prod.setCodigo(item.getProduto());
                prod.setEan(produto.getEan());

            } else if (Gtin.isGtinOk(item.getSinonimo())) {
                prod.setCodigo(item.getProduto());
                prod.setEan(item.getSinonimo());
            }

            DetalheCFE det = new DetalheCFE();
            det.setNumeroItem(i++);
            det.setProduto(prod);
            det.setImposto(getImpostoItem(item, produto));

            if (!Util.stringNullOrEmpty(infoAdicional)) {
                det.setInformacoesAdicionais(infoAdicional);
            }

            ls.add(det);
        }

        return ls;
    }

    /**
     * The approximate tax is copied from the item, and getTotais adds these values up. The item's
     * own type chooses ISSQN for services or ICMS otherwise; PIS and COFINS are always filled.
     */
    private ImpostoCFE getImpostoItem(Item item, Produto produto) throws UnicoMensagemUsuarioException {
        ImpostoCFE imp = new ImpostoCFE();
        imp.setValorAproximadoImpostos(item.getImpostoAproximado());

        if (item.getTipo() == TipoRegistroProduto.SERVICO) {
            imp.setIssqn(getImpostIss(item, produto));
        } else {
            imp.setIcms(getImpostoIcms(item));
        }
        imp.setPis(getImpostoPisCFE(item));
        imp.setCofins(getImpostoCofinsCFE(item));

        return imp;
    }

    private ImpostoPisCFE getImpostoPisCFE(Item item) throws UnicoMensagemUsuarioException {
        ImpostoPisCFE imp = new ImpostoPisCFE();
        DetalheImpostoPisCFE det = new DetalheImpostoPisCFE();

        CstPisCofins cst = item.getCstPisCofins();
        // Percent becomes a fraction, so 1.65 becomes 0.0165. setScale(4) without a rounding mode
        // throws ArithmeticException if more than 4 decimals remain, for example 1.655 becomes
        // 0.01655.
        BigDecimal aliq = item.getPercentualPis().movePointLeft(2).setScale(4);
        det.setCstPis(cst);

        // The same CST groups pick the PIS sub-element; the rate and base are filled only for the
        // percentage-based and other-operations groups.
        if (cst == CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL
                || cst == CstPisCofins.TRIBUTAVEL_ALIQUOTA_DIFERENCIADA
                || cst == CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA) {

            det.setAliquota(aliq);
            det.setValorBase(item.getBasePisCofins());
            imp.setPisTributadoPorAliquota(det);

        } else if (cst == CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE) {
            // Per-unit taxation uses the percentage field as an amount and the PIS/COFINS base as
            // a quantity, both rounded half-even to 4 decimals.
            det.setValorAliquota(item.getPercentualPis().setScale(4, BigDecimal.ROUND_HALF_EVEN));
            det.setQuantidadeBase(item.getBasePisCofins().setScale(4, BigDecimal.ROUND_HALF_EVEN));
            imp.setPisTributadoPorQuantidade(det);

        } else if (cst == CstPisCofins.TRIBUTAVEL_MONOFASICO
                || cst == CstPisCofins.TRIBUTAVEL_ALIQUOTA_ZERO
                || cst == CstPisCofins.ISENTA_CONTRIBUICAO
                || cst == CstPisCofins.SEM_INCIDENCIA_CONTRIBUICAO
                || cst == CstPisCofins.SUSPENCAO_CONTRIBUICAO) {
            // Non-taxed CSTs send only the CST, with no rate or base.
            imp.setPisNaoTributado(det);

        } else if (cst == CstPisCofins.OUTRAS_OPERACOES_SAIDA) {
            imp.setPisSimplesNacional(det);

        } else if (cst == CstPisCofins.OUTRAS_OPERACOES) {
            det.setAliquota(aliq);
            det.setValorBase(item.getBasePisCofins());
            imp.setPisOutros(det);

        } else {

            // Any CST outside the groups above stops XML generation with a user-facing message.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));

        }

        return imp;
    }

    private ImpostoCofinsCFE getImpostoCofinsCFE(Item item) throws UnicoMensagemUsuarioException {
        ImpostoCofinsCFE imp = new ImpostoCofinsCFE();
        DetalheImpostoCofinsCFE det = new DetalheImpostoCofinsCFE();

        CstPisCofins cst = item.getCstPisCofins();
        // Same fraction conversion and scale rule as PIS, applied to the COFINS percentage.
        BigDecimal aliq = item.getPercentualCofins().movePointLeft(2).setScale(4);
        det.setCstCofins(cst);

        if (cst == CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL
                || cst == CstPisCofins.TRIBUTAVEL_ALIQUOTA_DIFERENCIADA
                || cst == CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA) {

            det.setAliquota(aliq);
            // For the percentage-based group, the base here is the item's net price rather than
            // the PIS/COFINS base.
            det.setValorBase(item.getPrecoLiquido());
            imp.setCofinsTributadoPorAliquota(det);

        } else if (cst == CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE) {
            det.setValorAliquota(item.getPercentualCofins().setScale(4, BigDecimal.ROUND_HALF_EVEN));
            det.setQuantidadeBase(item.getBasePisCofins().setScale(4, BigDecimal.ROUND_HALF_EVEN));
            imp.setCofinsTributadoPorQuantidade(det);

        } else if (cst == CstPisCofins.TRIBUTAVEL_MONOFASICO
                || cst == CstPisCofins.TRIBUTAVEL_ALIQUOTA_ZERO
                || cst == CstPisCofins.ISENTA_CONTRIBUICAO
                || cst == CstPisCofins.SEM_INCIDENCIA_CONTRIBUICAO
                || cst == CstPisCofins.SUSPENCAO_CONTRIBUICAO) {
            imp.setCofinsNaoTributado(det);

        } else if (cst == CstPisCofins.OUTRAS_OPERACOES_SAIDA) {
            imp.setCofinsSimplesNacional(det);

        } else if (cst == CstPisCofins.OUTRAS_OPERACOES) {
            det.setAliquota(aliq);
            det.setValorBase(item.getBasePisCofins());
            imp.setCofinsOutros(det);

        } else {

            // Unsupported CSTs abort generation here too, so PIS and COFINS accept the same set of
            // CSTs.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey(""));

        }

        return imp;
    }

    private ImpostoIssCFE getImpostIss(Item item, Produto produto) {
        ImpostoIssCFE iss = new ImpostoIssCFE();
        // The deduction value is parsed by new BigDecimal from a string from XorStringDecoderB,
        // which throws NumberFormatException if that text is not numeric.
        iss.setValorDeducao(new BigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
        // The ISS percentage goes through Util.zeroEsquerda with width 6.
        iss.setAliquota(Util.zeroEsquerda(item.getPercentualIss(), 6));
        iss.setMunicipioOcorrenciaFatorGerador(docE.getCidadeFilial().getCodigoIBGE());
        iss.setNaturezaOperacao("");
        iss.setIncentivoFiscal(produto.isIncentivoFiscal());

        Ncm ncm;
        // The service list item is filled only when an Ncm is found for the product's lei
        // complementar id; the code is stripped of one substring and formatted with a mask, both
        // from XorStringDecoderB.
        if ((ncm = NcmRN.getInstance().buscarPorId(produto.getIdLeiComplementar())) != null) {
            iss.setItemListaServico(Util.formatarString(ncm.getCodigo().replace(XorStringDecoderB.decryptWithFixedKey(""), ""), XorStringDecoderB.decryptWithFixedKey("")));
        }

        return iss;
    }

    private ImpostoIcmsCFE getImpostoIcms(Item item) {
        ImpostoIcmsCFE icms = new ImpostoIcmsCFE();

        // Simples Nacional branches use the CST SN field; the others use the regular ICMS CST.
        if (this.filial.isSimplesNacional()) {

            // These five CST SN values share the SN 102 element with origin only; OUTROS adds the
            // rate in SN 900; any other value leaves the ICMS group empty.
            if (item.getCstSNIcms() == CstSNICMS.TRIBUTADO_SEM_PERMISSAO_CREDITO
                    || item.getCstSNIcms() == CstSNICMS.ISENTO_ICMS_SIMPLES_FAIXA_RECEITA_BRUTA
                    || item.getCstSNIcms() == CstSNICMS.IMUNE
                    || item.getCstSNIcms() == CstSNICMS.NAO_TRIBUTADO_SIMPLES
                    || item.getCstSNIcms() == CstSNICMS.ICMS_COBRADO_ANTERIORMENTE_SUBSTITUICAO_TRIBUTARIA) {

                IcmsSn102CFE det = new IcmsSn102CFE(item.getCstSNIcms());
                det.setOrigem(item.getOrigem());
                icms.setIcmsSn102(det);

            } else if (item.getCstSNIcms() == CstSNICMS.OUTROS) {
                IcmsSn900CFE det = new IcmsSn900CFE();
                det.setOrigem(item.getOrigem());
                det.setAliquota(item.getPercentualIcms());
                icms.setIcmsSn900(det);
            }

        } else {
            // Fully taxed, reduced-base and other CSTs get the ICMS00 element with a rate; every
            // other CST falls to ICMS40 with origin and CST only.
            if (item.getCstIcms() == CstICMS.TRIBUTADO_INTEGRALMENTE
                    || item.getCstIcms() == CstICMS.REDUCAO_BASE_CALCULO
                    || item.getCstIcms() == CstICMS.OUTROS) {

                Icms00CFE det = new Icms00CFE();
                det.setOrigem(item.getOrigem());
                det.setAliquota(item.getPercentualIcms());
                det.setSituacaoTributaria(item.getCstIcms());
                icms.setIcms00(det);

            } else {

                Icms40CFE det = new Icms40CFE();
                det.setOrigem(item.getOrigem());
                det.setSituacaoTributaria(item.getCstIcms());
                icms.setIcms40(det);
            }
        }


        return icms;
    }

    private BigDecimal getDescontosItem(Item item) {
        // Item discount, promotion discount and promotion subtotal discount are added, then
        // rounded half-even to 2 decimals, so 0.125 becomes 0.12 and 0.135 becomes 0.14.
        return item.getDescontoItem().add(item.getDescontoPromocao().add(item.getDescontoPromocaoSubtotal())).setScale(2, BigDecimal.ROUND_HALF_EVEN);
    }

    private BigDecimal getAcrescimoItem(Item item) {
      return  item.getAcrescimoItem();
    }

    /**
     * Returns the price unchanged, with no scaling or rounding.
     */
    private BigDecimal getPrecoUnitario(BigDecimal precoUnitario) {
        return precoUnitario;
    }

    private BigDecimal getQuantidade(BigDecimal quantidade) {
        // Rounded half-even to 4 decimals, so 1.23456 becomes 1.2346.
        return quantidade.setScale(4, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * A tax-authority note is produced only for products with an ANP code; its field name comes
     * from XorStringDecoderB and the ANP code is its value.
     */
    private ObservacaoFiscoCFE getObservacaoFisco(Produto produto) {
        if (Util.stringNullOrEmpty(produto.getCodigoAnp())) {
            return null;
        }
        return new ObservacaoFiscoCFE(XorStringDecoderB.decryptWithFixedKey(""), produto.getCodigoAnp());
    }
}
