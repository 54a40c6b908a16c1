package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.IdentificacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoAdicionalNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoComercioExteriorNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoCompraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ObservacaoContribuinte;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ObservacaoFisco;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VolumeTransportadoraNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.IntermediadorMarketplace;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.b2c.TransacaoFinanceira;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoPisCofins;
import br.telnerio.commons.domain.pojo.enuns.pafecf.OrigemRE;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsContribuinte;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalObsFisco;
import br.telnerio.commons.domain.pojo.pafecf.RequisicaoExterna;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.IntermediadorMarketplaceRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalObsContribuinteRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalObsFiscoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.RequisicaoExternaRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavItemRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GeradorXMLNFE extends GeradorXMLIbsCbsIs {

    private NotaFiscal notaFiscal;
    private List<NotaFiscalItem> notaFiscalItems;
    private Filial filial;
    private List<Produto> produtos;
    private Dav dav;
    private RequisicaoExterna requisicaoExterna;
    private IntermediadorMarketplace intermediadorMarketPlace;

    private List<VolumeTransportadoraNFE> getVolumesTransportadoraNFE() {
        List<VolumeTransportadoraNFE> lVol = null;

        if (this.notaFiscal.getQuantidade().compareTo(BigDecimal.ZERO) > 0) {
            lVol = new ArrayList<VolumeTransportadoraNFE>();

            VolumeTransportadoraNFE volTrans = new VolumeTransportadoraNFE();
            volTrans.setQuantidade(this.notaFiscal.getQuantidade().setScale(0, BigDecimal.ROUND_FLOOR));

            if (!Util.stringNullOrEmpty(this.notaFiscal.getEspecie())) {
                volTrans.setEspecie(this.notaFiscal.getEspecie());
            }
            if (!Util.stringNullOrEmpty(this.notaFiscal.getMarca())) {
                volTrans.setMarca(this.notaFiscal.getMarca());
            }
            if (!Util.stringNullOrEmpty(this.notaFiscal.getNumero())) {
                volTrans.setNumeracaoVolume(this.notaFiscal.getNumero());
            }

            volTrans.setPesoLiquido(this.notaFiscal.getPesoLiquido().setScale(3, BigDecimal.ROUND_HALF_DOWN));
            volTrans.setPesoBruto(this.notaFiscal.getPesoBruto().setScale(3, BigDecimal.ROUND_HALF_DOWN));

            lVol.add(volTrans);
        }
        return lVol;
    }

    private void carregarDavREIntermediador(Sessao usuario) {
        FilialRN filialRN = FilialRN.getInstance();
        if (!filialRN.aplicaRegrasDoPafNfce(usuario)) {
            return;
        }
        NotaFiscalItem nfi = notaFiscalItems.stream().filter(item -> !Util.longNullOuZero(item.getIdDavItem())).findFirst().orElse(null);
        if (nfi == null) {
            return;
        }
        DavItem davitem = DavItemRN.getInstance().buscarPorId(nfi.getIdDavItem());
        if (davitem == null) {
            return;
        }
        this.dav = DavRN.getInstance().buscarPorId(davitem.getIddav());
        if (this.dav == null) {
            return;
        }
        this.requisicaoExterna = RequisicaoExternaRN.getInstance().buscarPorCodigoDav(this.dav.getTipodocumento(), this.dav.getCodigo());

        TransacaoFinanceira tf = TransacaoFinanceiraRN.getInstance().buscarPorId(this.dav.getIdTransacaoFinanceira());
        if (tf == null) {
            return;
        }
        this.intermediadorMarketPlace = IntermediadorMarketplaceRN.getInstance().buscarPorId(tf.getIdIntermediadorMarketplace());
    }

    private InformacaoAdicionalNFE getInformacaoAdicionalNFE(Sessao usuario, IdentificacaoNFE ide) {

        String infoComplementar = "";
        String md5 = "";
        File catalogo;
        FilialRN filialRN = FilialRN.getInstance();

        if (filialRN.aplicaRegrasDoPafEcf(usuario)
                && (Util.stringNullOrEmpty(md5 = OperacaoRN.getInstance().getMd5UltimaVenda(usuario)))
                && ((catalogo = new File(Util.getDiretorioAplicacao() + XorStringDecoderB.decryptWithFixedKey("")))).exists()) {

            md5 = Util.getMd5String(catalogo.getPath());
        }
        if (this.dav != null) {
            String orcamento = DavRN.getInstance().getCodigoDavFormatado(this.dav.getCodigo());
            infoComplementar += XorStringDecoderB.decryptWithFixedKey("") + orcamento;
        }
        if (!Util.stringNullOrEmpty(md5)) {
            infoComplementar += XorStringDecoderB.decryptWithFixedKey("") + md5;
        }
        if (!this.notaFiscal.getInfoCompGerada().isEmpty()) {
            infoComplementar += (infoComplementar.isEmpty() ? "" : Util.newLine()) + this.notaFiscal.getInfoCompGerada();
        }
        if (!this.notaFiscal.getInfoCompPersonalizada().isEmpty()) {
            infoComplementar += (infoComplementar.isEmpty() ? "" : Util.newLine()) + this.notaFiscal.getInfoCompPersonalizada();
        }

        String infoFisco = "";
        String infoFiscoFundoPobreza = "";
        if (!Util.bigDecimalNullOrZero(this.notaFiscal.getIcmsFundoPobrezaInterno())) {
            infoFiscoFundoPobreza += XorStringDecoderB.decryptWithFixedKey("") + Util.bigDecimal2String(this.notaFiscal.getIcmsFundoPobrezaInterno(), "");
        }
        if (!Util.bigDecimalNullOrZero(this.notaFiscal.getIcmsFundoPobrezaST())) {
            infoFiscoFundoPobreza += XorStringDecoderB.decryptWithFixedKey("") + Util.bigDecimal2String(this.notaFiscal.getIcmsFundoPobrezaST(), "");
        }
        if (!Util.stringNullOrEmpty(infoFiscoFundoPobreza)) {
            infoFisco += infoFiscoFundoPobreza.trim() + "";
        }

        if (!Util.stringNullOrEmpty(this.notaFiscal.getInfoFiscoGerada())) {
            infoFisco += (Util.stringNullOrEmpty(infoFisco) ? "" : "") + this.notaFiscal.getInfoFiscoGerada();
        }

        if (!Util.stringNullOrEmpty(this.notaFiscal.getInfoFisco())) {
            infoFisco += (Util.stringNullOrEmpty(infoFisco) ? "" : "") + this.notaFiscal.getInfoFisco();
        }

        //colocar redução Base Cálculo Pis e Cofins
        String infoAdicFiscoRedBeneficiosPisCofins;
        if (!Util.stringNullOrEmpty(infoAdicFiscoRedBeneficiosPisCofins = this.gerarInformacaoAdicionalFiscoRedBeneficiosPisCofins(ide))) {
            infoFisco += (Util.stringNullOrEmpty(infoFisco) ? "" : "") + infoAdicFiscoRedBeneficiosPisCofins;
        }

        List<ObservacaoFisco> lObservacaoFisco = this.getObservacoesFisco();
        List<ObservacaoContribuinte> lObservacaoContribuinte = this.getObservacoesContribuinte();

        if (infoComplementar.trim().isEmpty()
                && Util.stringNullOrEmpty(infoFisco)
                && Util.listNullOrEmpty(lObservacaoFisco)
                && Util.listNullOrEmpty(lObservacaoContribuinte)) {
            return null;
        }

        InformacaoAdicionalNFE infoAdicional = new InformacaoAdicionalNFE();
        if (!Util.stringNullOrEmpty(infoFisco)) {
            infoFisco = infoFisco.replaceAll("\r", "");
            infoFisco = infoFisco.replaceAll("\n", "");
            infoFisco = Util.removerAcentos(infoFisco);
            infoAdicional.setInformacoesFisco(infoFisco);
        }
        if (!infoComplementar.trim().isEmpty()) {
            String infoFinal = Util.removerAcentos(infoComplementar.replaceAll("\r", "").replaceAll("\n", ""));
            if (infoFinal.length() > 5000) {
                infoFinal = infoFinal.substring(0, 5000);
            }
            infoAdicional.setInformacoesComplementares(infoFinal);
        }
        infoAdicional.setObservacoesFisco(lObservacaoFisco);
        infoAdicional.setObservacoesContribuinte(lObservacaoContribuinte);

        return infoAdicional;
    }

    private String gerarInformacaoAdicionalFiscoRedBeneficiosPisCofins(IdentificacaoNFE ide) {
        if (!this.notaFiscal.isNotaSaida()
                || FinalidadeEmissaoNfe.DEVOLUCAO.equals(ide.getFinalidadeEmissao())) {
            return null;
        }
        return NotaFiscalRN.getInstance().buscarInformacaoAdicionalReducaoBeneficioPisCofins(filial, this.notaFiscal.getEmissao(), this.produtos);
    }

    private List<ObservacaoFisco> getObservacoesFisco() {

        List<ObservacaoFisco> lObs = null;

        for (NotaFiscalObsFisco nf : NotaFiscalObsFiscoRN.getInstance().buscarPorNotaFiscal(this.notaFiscal.getId())) {

            if (lObs == null) {
                lObs = new ArrayList<ObservacaoFisco>();
            }

            ObservacaoFisco obs = new ObservacaoFisco();
            obs.setCampo(nf.getIdentificacaoCampo());
            obs.setTexto(nf.getConteudoCampo());

            lObs.add(obs);
        }

        return lObs;
    }

    private List<ObservacaoContribuinte> getObservacoesContribuinte() {

        List<ObservacaoContribuinte> lObs = null;

        for (NotaFiscalObsContribuinte nf : NotaFiscalObsContribuinteRN.getInstance().buscaListaPorNotaFiscal(this.notaFiscal.getId())) {
            if (lObs == null) {
                lObs = new ArrayList<ObservacaoContribuinte>();
            }

            ObservacaoContribuinte obs = new ObservacaoContribuinte();
            obs.setCampo(nf.getNomeCampo());
            obs.setTexto(nf.getValorCampo());

            lObs.add(obs);
        }

        ObservacaoContribuinte obsRE = this.getObservacaoRequisicaoExterna();
        if (obsRE != null) {
            if (lObs == null) {
                lObs = new ArrayList<>();
            }
            lObs.add(obsRE);
        }

        return lObs;
    }

    private ObservacaoContribuinte getObservacaoRequisicaoExterna() {
        if (this.requisicaoExterna == null) {
            return null;
        }
        ObservacaoContribuinte obs;
        String cnpjMarketplace = "";
        if (this.requisicaoExterna.getOrigem() == OrigemRE.INTERNET) {
            if (this.intermediadorMarketPlace == null) {
                return null;
            }
            cnpjMarketplace = Util.apenasNumeros(this.intermediadorMarketPlace.getCnpj());
            if (cnpjMarketplace.isEmpty()) {
                return null;
            }
        }
        obs = new ObservacaoContribuinte();
        obs.setCampo(XorStringDecoderB.decryptWithFixedKey(""));
        obs.setTexto(cnpjMarketplace + this.requisicaoExterna.getIdentificacaoPedido());
        return obs;
    }

    private InformacaoComercioExteriorNFE getInformacaoComercioExteriorNFE() {
        if (!this.notaFiscal.isNotaSaida()) {
            return null;
        }

        ParametrosNotaFiscalInterface parametros = NotaFiscalRN.getInstance().getParametrosNotaFiscal(this.notaFiscal);
        if (parametros == null || !parametros.isExportacao()) {
            return null;
        }

        InformacaoComercioExteriorNFE infCompExterior = new InformacaoComercioExteriorNFE();

        Estado estado = EstadoRN.getInstance().buscarPorId(this.notaFiscal.getIdEstadoSaidaPais());
        if (estado != null) {
            infCompExterior.setEstadoSaidaPais(estado.getCodigo());
        }
        infCompExterior.setLocalEmbarque(this.notaFiscal.getLocalSaidaPais());
        if (!Util.stringNullOrEmpty(this.notaFiscal.getLocalDespacho())) {
            infCompExterior.setLocalDespacho(this.notaFiscal.getLocalDespacho());
        }

        return infCompExterior;
    }

    private InformacaoCompraNFE getInformacaoCompraNFE() {
        if (this.notaFiscal.getNotaEmpenho().isEmpty()
                && this.notaFiscal.getPedido().isEmpty()
                && this.notaFiscal.getContrato().isEmpty()) {
            return null;
        }
        InformacaoCompraNFE infCompra = new InformacaoCompraNFE();

        if (!this.notaFiscal.getNotaEmpenho().trim().isEmpty()) {
            infCompra.setNotaEmpenho(this.notaFiscal.getNotaEmpenho());
        }
        if (!this.notaFiscal.getPedido().trim().isEmpty()) {
            infCompra.setPedido(this.notaFiscal.getPedido());
        }
        if (!this.notaFiscal.getContrato().trim().isEmpty()) {
            infCompra.setContrato(this.notaFiscal.getContrato());
        }
        return infCompra;
    }

    public String getChaveAcesso(NotaFiscal nf) throws UnicoMensagemUsuarioException {
        this.notaFiscal = nf;
        filial = FilialRN.getInstance().buscarPorId(this.notaFiscal.getIdFilial());
        return getChaveAcesso();
    }

    public String getChaveAcesso() throws UnicoMensagemUsuarioException {
        // Monta a chave de acesso de 44 posições; reaproveita a chave já gravada se tiver o mesmo prefixo
        String formaEmissaoChaveAcesso = this.notaFiscal.getFormaEmissaoNfe().getId().toString();

        Estado estado = CacheSistema.getInstance().getEstado(this.filial.getIdEstado());

        LocalDate dataEmissaoChaveAcesso = this.notaFiscal.isNotaSaida() ? this.notaFiscal.getEmissao() : this.notaFiscal.getEntradaSaida();

        String anoEmissaoChaveAcesso = String.format(XorStringDecoderB.decryptWithFixedKey(""), dataEmissaoChaveAcesso.getYear()).substring(2);
        String mesEmissaoChaveAcesso = String.format(XorStringDecoderB.decryptWithFixedKey(""), dataEmissaoChaveAcesso.getMonthValue());
        String modelo = Util.zeroEsquerda(this.notaFiscal.getModelo(), 3);
        String numNotaFiscalChaveAcesso = Util.zeroEsquerda(this.notaFiscal.getNumeroNotaFiscal(), 9);
        String estadoFilialChaveAcesso = String.format(XorStringDecoderB.decryptWithFixedKey(""), estado.getCodigoIbge());
        StringBuilder chaveAcesso = new StringBuilder(44);

        chaveAcesso.append(estadoFilialChaveAcesso)
                .append(anoEmissaoChaveAcesso)
                .append(mesEmissaoChaveAcesso)
                .append(Util.zeroEsquerda(Util.apenasNumeros(this.filial.getCnpj()), 14))
                .append(this.notaFiscal.getSerie())
                .append(modelo)
                .append(numNotaFiscalChaveAcesso)
                .append(formaEmissaoChaveAcesso);

        if (!Util.stringNullOrEmpty(this.notaFiscal.getChaveNfe()) && this.notaFiscal.getChaveNfe().startsWith(chaveAcesso.toString())) {
            return this.notaFiscal.getChaveNfe();
        }

        String codigoNumericoChaveAcesso = Util.zeroEsquerda(Util.gerarCodigoNumericoNfe(), 8);

        chaveAcesso.append(codigoNumericoChaveAcesso);

        String digitoVerificador = Util.digitoVerificador(
                chaveAcesso.toString(),
                1);

        chaveAcesso.append(digitoVerificador);

        if (chaveAcesso.length() != 44) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + chaveAcesso);
        }

        return chaveAcesso.toString();

    }

    private String getVersao() {
        return getVersaoLayoutNfe().getVersaoXml();
    }

    private boolean notaFiscalPossuiIncentivoSuframa() throws UnicoMensagemUsuarioException {

        // Há incentivo quando o item tem valor de ICMS incentivado e algum motivo de desoneração é SUFRAMA
        for (NotaFiscalItem item : getNotaFiscalItems()) {
            boolean isSuframa = MotivoDesoneracaoIcms.SUFRAMA.equals(item.getMotivoDesoneracaoIcms())
                    || MotivoDesoneracaoPisCofins.SUFRAMA.equals(item.getMotivoDesoneracaoPis())
                    || MotivoDesoneracaoPisCofins.SUFRAMA.equals(item.getMotivoDesoneracaoCofins());

            if (!Util.bigDecimalNullOrZero(item.getValorIcmsIncentivado()) && isSuframa) {
                return true;
            }
        }

        return false;
    }

    public List<NotaFiscalItem> getNotaFiscalItems() throws UnicoMensagemUsuarioException {
        if (this.notaFiscalItems == null) {
            this.notaFiscalItems = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(this.notaFiscal.getId());

            if (Util.listNullOrEmpty(this.notaFiscalItems)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + this.notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        return this.notaFiscalItems;
    }

    private String buscarTelefone(String telefone) {
        telefone = Util.apenasNumeros(telefone);
        return Util.stringNullOrEmpty(telefone) ? null : telefone;
    }

}
