package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.TransmissorNfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DadosSituacaoCadastralNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoZipDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaCadastroNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaDFE;
import br.telnerio.commons.core.documentosfiscais.util.Contribuinte;
import br.telnerio.commons.core.documentosfiscais.util.Danfe2;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.receitaws.ConsultarContribuinteReceitaWS;
import br.telnerio.commons.core.receitaws.pojo.ReceitaConsultaContribuinte;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.model.Dominio;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoImagemParametroFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.NotaFiscalItemCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import unnamed.XorStringDecoderB;

// Regras de NF-e: download, consulta de cadastro, status SEFAZ, chave de contingência e geração de DANFE.
public class NfeManagerRN extends AbstractRegraNegocioSimplificada {

    private TransmissorNfe nfe;
    private ListenerProcesso listenerProcesso;
    private Sessao sessao;


    public byte[] downloadNfe(final String chaveNFe, boolean validarPendenciaEDuplicarNfeDenegada) throws UnicoMensagemUsuarioException {

        final String cnpj = Util.apenasNumeros(sessao.getFilial().getCnpj());

        if (!validarPendenciaEDuplicarNfeDenegada) {
            PendenciaNfeRN.getInstance().validarPorEventoChaveNfe(sessao, chaveNFe, TipoEventoNFE.DOWNLOAD);
        }

        RetornoConsultaDFE documentoNFe = getInstanciaNFe().downloadNF(chaveNFe, cnpj, isValidarSchema());


        if (documentoNFe.getStatus().equals(138)) {

            PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, chaveNFe, TipoEventoNFE.DOWNLOAD, documentoNFe.getStatus(), documentoNFe.getMotivo());

            NfeDistribuicao nfeDownload = ((DocumentoZipDFE) documentoNFe.getLote().getDocumentos().get(0)).getNFE();
            if (nfeDownload == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            final String xml = XStreamUtil.toXml(nfeDownload, true, NfeDistribuicao.class);

            byte[] retorno = xml.getBytes(StandardCharsets.UTF_8);
            mandarMensagem(XorStringDecoderB.decode(""));
            return retorno;
        }
        else {
            String msgErro = documentoNFe.getStatus() + XorStringDecoderB.decode("") + documentoNFe.getMotivo();
            LogSistema.escreve(Log.ERRO, XorStringDecoderB.decode("") + documentoNFe.getStatus(), true, true);
            LogSistema.escreve(Log.ERRO, msgErro, true, true);

            PendenciaNfeRN.getInstance().gravarEventoNfe(sessao, chaveNFe, TipoEventoNFE.DOWNLOAD, documentoNFe.getStatus(), documentoNFe.getMotivo());

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), msgErro);
        }


    }

    public Contribuinte consultaCadastro(String cnpjCpf, String uf) throws UnicoMensagemUsuarioException {

        Contribuinte contribuinte = null;

        RetornoConsultaCadastroNFE retorno = getInstanciaNFe().consultaCadastro(cnpjCpf, uf, isValidarSchema());
        Integer codStatus = retorno.getRetornoConsultaCadastro().getCodigoStatus();
        if (codStatus.equals(111) || codStatus.equals(112)) {
            //Resultado da consulta
            for (DadosSituacaoCadastralNFE dados : retorno.getRetornoConsultaCadastro().getDadosSituacaoCadastral()) {
                //Considera apenas cadastros ativos (sem data de baixa); o último ativo prevalece
                if (dados.getDataBaixa() == null) {
                    contribuinte = new Contribuinte();

                    //getNome com tamanho maximo do banco
                    contribuinte.setRazaoSocial(Util.substringSePossivel(dados.getRazaoSocial(), Dominio.NOME_ENTIDADE.getTamanho()));
                    contribuinte.setFantasia(Util.substringSePossivel(dados.getNomeFantasia(), Dominio.NOME_ENTIDADE.getTamanho()));

                    if (!Util.stringNullOrEmpty(dados.getCnpj()) && dados.getCnpj().length() > 11) {
                        contribuinte.setCNPJ(Util.zeroEsquerda(dados.getCnpj(), 14));
                    }
                    else if (!Util.stringNullOrEmpty(dados.getCpf()) && dados.getCpf().length() == 11) {
                        contribuinte.setCPF((dados.getCpf()));
                    }

                    contribuinte.setUF(dados.getEstado());
                    String inscEstadual = dados.getInscricaoEstadual();

                    contribuinte.setIE(Util.formatarInscricaoEstadualPorEstado(contribuinte.getUF(), inscEstadual));

                    contribuinte.setDataFundacao(Util.formataDataHora(dados.getDataInicioAtividade(), ""));
                    contribuinte.setInativo(dados.getDataBaixa() != null);
                    contribuinte.setRegimeTributario(dados.getRegimeApuracao());

                    if (dados.getEndereco() != null) {
                        contribuinte.setEndereco(dados.getEndereco().getLogradouro());
                        contribuinte.setNumero(dados.getEndereco().getNumero());
                        contribuinte.setComplemento(dados.getEndereco().getComplemento());
                        contribuinte.setBairro(dados.getEndereco().getBairro());
                        contribuinte.setMunicipio(dados.getEndereco().getCidade());
                        contribuinte.setCodigoMunicipio(Util.all2Atring(dados.getEndereco().getCodigoCidade()));
                        contribuinte.setCEP(dados.getEndereco().getCep());
                    }
                    else {
                        ReceitaConsultaContribuinte rec = new ConsultarContribuinteReceitaWS().consultar(cnpjCpf);
                        if (rec != null) {
                            Contribuinte contribuinteRec = rec.getContribuinte();
                            contribuinte.setEndereco(contribuinteRec.getEndereco());
                            contribuinte.setNumero(contribuinteRec.getNumero());
                            contribuinte.setComplemento(contribuinteRec.getComplemento());
                            contribuinte.setBairro(contribuinteRec.getBairro());
                            contribuinte.setMunicipio(contribuinteRec.getMunicipio());
                            contribuinte.setCodigoMunicipio(Util.all2Atring(contribuinteRec.getCodigoMunicipio()));
                            contribuinte.setCEP(contribuinteRec.getCEP());
                        }
                    }

                }
            }
            if (contribuinte == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), retorno.getRetornoConsultaCadastro().getCodigoStatus() + XorStringDecoderB.decode("") + retorno.getRetornoConsultaCadastro().getDescricaoStatus());
            }
        }
        else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + cnpjCpf + XorStringDecoderB.decode("") + retorno.getRetornoConsultaCadastro().getDescricaoStatus());
        }

        return contribuinte;
    }

    private boolean isValidarSchema() {
        return sessao.getFilial().getParametroNFE().getValidarNfe().equals(1);
    }

    public void mandarMensagem(String msg) {
        if (msg != null && listenerProcesso != null) {
            listenerProcesso.mandarMensagem(msg, 0);
        }
    }


    public void configurarChaveIniPorFormaEmissao(FormaEmissaoNfe formaEmissao) throws UnicoMensagemUsuarioException {
        getInstanciaNFe().configurarTransmissorPorFormaEmissao(formaEmissao);
    }

    public void setListenerProcesso(ListenerProcesso listenerProcesso) {
        this.listenerProcesso = listenerProcesso;
    }

    public String getChaveDadosNfeContingencia(NotaFiscal nf) throws UnicoMensagemUsuarioException {
        String cUF = EstadoRN.getInstance().buscarPorId(nf.getIdEstado()).getCodigoIbge().toString();
        String modelo = "5";
        String CNPJ = Util.apenasNumeros(nf.getCnpjCpf());
        BigDecimal valor = nf.getValorTotalNota();
        boolean temICMS = nf.getIcms().compareTo(BigDecimal.ZERO) > 0;
        boolean temICMSSubst = nf.getIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0;
        String diaEmissao = String.valueOf(nf.getEmissao().getDayOfMonth());//Expectativa que exista data de emissão

        return getChaveDadosNfeContingencia(cUF, Integer.valueOf(modelo), CNPJ, valor, temICMS, temICMSSubst, diaEmissao);
    }

    public String getChaveDadosNfeContingencia(String cUF, Integer modelo, String CNPJ, BigDecimal valor, Boolean temICMS, Boolean temICMSSubst, String diaEmissao) throws UnicoMensagemUsuarioException {
        diaEmissao = Util.zeroEsquerda(diaEmissao, 2);

        String valorFormatado = Util.zeroEsquerda(valor.toString().replaceAll(XorStringDecoderB.decode(""), ""), 14);

        String finalCNPJ = Util.zeroEsquerda(CNPJ, 14);//Se Cpf completar até o tamanho do CNPJ com zeros á esquerda
        String resultado = cUF + modelo + finalCNPJ + valorFormatado + (temICMS ? "" : "") + (temICMSSubst ? "" : "") + diaEmissao;
        String digitoVerificador = Util.digitoVerificador(resultado, 1);
        resultado += digitoVerificador;
        if (resultado.length() != 36) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        else {
            return resultado;
        }
    }


    public boolean isStatusAutorizado(Integer codigoStatus) {
        return codigoStatus.equals(100) || codigoStatus.equals(150);
    }

    public boolean isStatusCancelado(Integer codigoStatus) {
        return codigoStatus.equals(101) || codigoStatus.equals(151) || codigoStatus.equals(155);
    }

    public boolean isStatusDenegado(Integer codigoStatus) {
        return codigoStatus.equals(110) || codigoStatus.equals(301);
    }

    public boolean isStatusEpec(Integer codigoStatus) {
        return codigoStatus.equals(124);
    }

    public StatusNotaFiscal getStatusPorCodigoSEFAZ(Integer codStatus) {
        if (isStatusAutorizado(codStatus)) {
            return StatusNotaFiscal.NFE_AUTORIZADA;
        }
        else if (isStatusCancelado(codStatus)) {
            return StatusNotaFiscal.CANCELADA;
        }
        else if (isStatusDenegado(codStatus)) {
            return StatusNotaFiscal.NFE_NEGADA;
        }
        else if (isStatusEpec(codStatus)) {
            return StatusNotaFiscal.NFE_EMITIDA_EPEC;
        }
        return null;
    }

    public synchronized String gerarDanfe(String chaveNFe, int viaDanfe) throws UnicoMensagemUsuarioException {

        byte[] ilogo = null;

        String caminhoImagemDanfe = sessao.getFilial().getParametroNFE().getArquivoImagemDanfe();
        ilogo = FilialRN.getInstance().getImagem(sessao.getIdFilial(), TipoCampoImagemParametroFilial.IMAGEM_NFE);
        //Sem imagem cadastrada na filial, usa o arquivo configurado, se existir
        if (ilogo == null && new File(caminhoImagemDanfe).exists()) {
            ilogo = Util.file2ByteArray(new File(caminhoImagemDanfe));
        }


        String danfeArq = null;

        NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorChaveNFeEmissaoPropria(chaveNFe);
        if (nf != null) {

            byte[] xmlAutorizado = nf.getArquivoXmlAutorizada();
            if (xmlAutorizado == null && nf.getStatus().equals(StatusNotaFiscal.NFE_EMITIDA_EPEC)) {
                xmlAutorizado = nf.getArquivoXmlContingencia();
            }

            if (xmlAutorizado == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            danfeArq = Danfe2.getInstance().geraDanfe(chaveNFe, viaDanfe, ilogo, new ByteArrayInputStream(xmlAutorizado), false, null, null, null, null, false, UnicoSistema.getNomeSistema(), NotaFiscalItemCommonRN.getInstance().getCasasDecimaisQuantidade(nf.getId()), sessao.getFilial(), nf.getStatus());

            NotaFiscalRN.getInstance().setNotaFiscalImpressa(sessao, nf.getId());
        }


        return danfeArq;

    }

    public synchronized byte[] gerarDanfeWeb(String chaveNFe) throws UnicoMensagemUsuarioException {


        byte[] ilogo = null;
        ilogo = FilialRN.getInstance().getImagem(sessao.getIdFilial(), TipoCampoImagemParametroFilial.IMAGEM_NFE);

        byte[] danfe = null;
        NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorChaveNFeEmissaoPropria(chaveNFe);
        if (nf != null) {
            danfe = Danfe2.getInstance().geraDanfeWeb(chaveNFe, ilogo, new ByteArrayInputStream(nf.getArquivoXmlAutorizada()), false, null, null, null, null, false, UnicoSistema.getNomeSistema(), sessao.getFilial(), nf.getStatus());
            NotaFiscalRN.getInstance().setNotaFiscalImpressa(sessao, nf.getId());
        }

        return danfe;
    }


    public String gerarDanfeContingencia(NotaFiscal notaFiscal, byte[] xmlSelecionado, String chaveCte, String cartaCorrecao, String arquivoLogotipo) throws UnicoMensagemUsuarioException {


        byte[] ilogo = null;

        String caminhoImagemDanfe = sessao.getFilial().getParametroNFE().getArquivoImagemDanfe();
        ilogo = FilialRN.getInstance().getImagem(sessao.getIdFilial(), TipoCampoImagemParametroFilial.IMAGEM_NFE);
        //Sem imagem cadastrada na filial, usa o arquivo configurado, se existir
        if (ilogo == null && new File(caminhoImagemDanfe).exists()) {
            ilogo = Util.file2ByteArray(new File(caminhoImagemDanfe));
        }

        String danfe = null;
        if (notaFiscal != null) {

            String codigoUF = EstadoRN.getInstance().buscarPorId(notaFiscal.getIdEstado()).getCodigoIbge().toString();
            String modelo = "5";
            String CNPJ = Util.apenasNumeros(notaFiscal.getCnpjCpf());
            BigDecimal valor = notaFiscal.getValorTotalNota();
            boolean temICMS = notaFiscal.getIcms().compareTo(BigDecimal.ZERO) > 0;
            boolean temICMSSubst = notaFiscal.getIcmsSubstituicao().compareTo(BigDecimal.ZERO) > 0;
            String diaEmissao = String.valueOf(notaFiscal.getEmissao().getDayOfMonth());//Expectativa que exista data de emissão

            String chaveDadosContigencia = getChaveDadosNfeContingencia(codigoUF, Integer.valueOf(modelo), CNPJ, valor, temICMS, temICMSSubst, diaEmissao);

            Filial f = sessao.getFilial();
            Estado e = EstadoRN.getInstance().buscarPorId(f.getIdEstado());
            if (e == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            String chaveNFe = notaFiscal.getChaveNfe();

            danfe = Danfe2.getInstance().geraDanfe(chaveNFe, 1, ilogo, new ByteArrayInputStream(xmlSelecionado), true, chaveDadosContigencia, chaveCte, cartaCorrecao, arquivoLogotipo, false, UnicoSistema.getNomeSistema(), NotaFiscalItemCommonRN.getInstance().getCasasDecimaisQuantidade(notaFiscal.getId()), f, notaFiscal.getStatus());
            NotaFiscalRN.getInstance().setNotaFiscalImpressa(sessao, notaFiscal.getId());
        }

        return danfe;
    }

    public void setSessao(Sessao sessao) {
        this.sessao = sessao;
    }

    public Sessao getSessao() {
        return sessao;
    }
}
