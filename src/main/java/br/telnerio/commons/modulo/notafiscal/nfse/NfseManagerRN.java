/*
 * Drives municipal NFS-e issuance for invoices. It converts a NotaFiscal and its items into an
 * Rps, together with a Prestador built from the branch, a Tomador built from the customer and
 * Parametros. It sends these through a lazily created TransmissorNfseLocal and writes the
 * provider's answer back onto the invoice. processaNfse, atualizaStatusNfse and
 * processaRetornoLoteNfse all pass provider answers to aplicarRetorno, which chooses the new
 * invoice status, copies numbers, links and XML, and saves through NotaFiscalRN. The cached
 * transmitter and the optional progress listener are instance state shared by every operation;
 * destroiInstanciaNfse forces a new transmitter on the next call.
 */
package br.telnerio.commons.modulo.notafiscal.nfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.RegimeApuracaoSimplesNacionalNFSeNacional;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSeRetornoIbsCbs;
import br.telnerio.commons.core.documentosfiscais.unfse.Fatura;
import br.telnerio.commons.core.documentosfiscais.unfse.NFSeRetornoLote;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.Tomador;
import br.telnerio.commons.core.documentosfiscais.unfse.TransmissorNfseLocal;
import br.telnerio.commons.core.documentosfiscais.unfse.Transportadora;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.AbstractEnumNFSe;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.MunicipiosNfseUnico;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoEnquadramentoFiscal;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoImpressao;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoRps;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.ImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.impressao.RetornoImpressaoRpsNfse;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.RetornoProvedor;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.ExigibilidadeIss;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.IFileStorage;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Pais;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProvedorUnicoNfseParametro;
import br.telnerio.commons.domain.pojo.TributacaoNacionalISS;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfse.ProvedorUnicoNfse;
import br.telnerio.commons.domain.regranegocio.ProvedorUnicoNfseParametroCommonRN;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalAIDF;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NFSeIbsCbsUtil;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.TributacaoNacionalISSRN;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Gerencia a NFS-e municipal (provedores do emissor proprio): monta o RPS a partir da nota fiscal,
 * transmite, consulta, cancela e imprime pelo transmissor do provedor configurado na filial.
 */
public class NfseManagerRN {

    /**
     * Session given at construction. getInstanciaNfse, gerarRps(NotaFiscal) and
     * inutilizarNumeracao read it, while most public operations take their own Sessao parameter,
     * which shadows this field inside them.
     */
    private final Sessao sessao;
    private final IFileStorage fileStorage;
    /**
     * Created on first use by getInstanciaNfse and reused by every later operation until
     * destroiInstanciaNfse clears it.
     */
    private TransmissorNfseLocal transmissor;
    /**
     * Remembered so it can be attached to a transmitter created later. setListenerProcesso also
     * pushes it to one that already exists.
     */
    private ListenerProcessoNfse listenerProcesso;

    public NfseManagerRN(Sessao sessao) {
        // A null file storage selects the transmitter constructor without storage in
        // getInstanciaNfse.
        this(sessao, null);
    }

    /**
     * @param fileStorage onde o transmissor grava os XML enviados e recebidos (null: diretorio local)
     */
    public NfseManagerRN(Sessao sessao, IFileStorage fileStorage) {
        this.sessao = sessao;
        this.fileStorage = fileStorage;
    }

    public Sessao getSessao() {
        return sessao;
    }

    protected TransmissorNfseLocal getInstanciaNfse() throws UnicoMensagemUsuarioException {
        if (transmissor == null) {
            // The branch is read from the constructor session only when the transmitter is built.
            // A later change of that session's branch does not reach the cached transmitter until
            // destroiInstanciaNfse is called.
            transmissor = fileStorage == null ? new TransmissorNfseLocal(sessao.getFilial(), null, true)
                    : new TransmissorNfseLocal(sessao.getFilial(), null, true, fileStorage);
            // A listener set before creation is attached here, and one set afterwards is attached
            // by setListenerProcesso, so the order of the two calls does not matter.
            if (listenerProcesso != null) {
                transmissor.setListenerProcesso(listenerProcesso);
            }
        }
        return transmissor;
    }

    public void setListenerProcesso(ListenerProcessoNfse listener) {
        this.listenerProcesso = listener;
        // An existing transmitter receives the new value as given, null included.
        if (transmissor != null) {
            transmissor.setListenerProcesso(listener);
        }
    }

    public void destroiInstanciaNfse() {
        // Only drops the reference. The next operation builds a new transmitter with the current
        // session branch and attaches the remembered listener.
        transmissor = null;
    }

    protected void mandarMensagem(String mensagem) {
        // Every message is sent with etapaConcluida true, so each one is reported as closing a
        // stage. Null messages and a missing listener are ignored without error.
        if (mensagem != null && listenerProcesso != null) {
            listenerProcesso.mandarMensagem(mensagem, true);
        }
    }

    // ---------------------------------------------------------------- montagem do RPS

    protected Parametros gerarParametros(Filial filial) {
        // Unlike gerarPrestador, this calls getParametroNFSE without a null check, so the branch
        // must have NFS-e parameters. Each configured provider parameter with a non-null name is
        // passed to setParametro in list order.
        Parametros parametros = new Parametros();
        List<ProvedorUnicoNfseParametro> lista = filial.getParametroNFSE().getParametrosProvedorNfse();
        if (lista != null) {
            for (ProvedorUnicoNfseParametro parametro : lista) {
                if (parametro.getParametro() != null) {
                    parametros.setParametro(parametro.getParametro(), parametro.getValor());
                }
            }
        }
        return parametros;
    }

    protected Prestador gerarPrestador(Filial filial) {
        // After Util.apenasNumeros, the number of digits decides the person type: more than 11
        // counts as a legal entity. A 14-digit CNPJ gives true and an 11-digit CPF gives false.
        String cnpj = Util.apenasNumeros(filial.getCnpj());
        // City and state are fetched from CacheSistema only when their ids exist. getCodigoIBGE
        // repeats the city lookup to obtain the IBGE code as text.
        Cidade cidade = filial.getIdCidade() != null ? CacheSistema.getInstance().getCidade(filial.getIdCidade()) : null;
        Estado estado = filial.getIdEstado() != null ? CacheSistema.getInstance().getEstado(filial.getIdEstado()) : null;
        String codigoIBGE = getCodigoIBGE(filial.getIdCidade());
        // The municipality enum is looked up by IBGE code and is used only for the city hall site.
        // When it yields null, that site is left null.
        MunicipiosNfseUnico municipio = MunicipiosNfseUnico.getPorCodigoIBGE(codigoIBGE);
        ProvedorUnicoNfse provedorUnicoNfse = filial.getParametroNFSE() != null ? filial.getParametroNFSE().getProvedorUnicoNfse() : null;
        // optante pelo Simples Nacional: mesmas regras da NFS-e nacional (MEI sem regime de apuracao)
        boolean simplesNacional = filial.isSimplesNacional() || TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(filial.getTipoEnquadramento());
        RegimeApuracaoSimplesNacionalNFSeNacional regimeApuracao = null;
        // The assessment regime is sent only for Simples Nacional branches or branches over the
        // sub-limit. It is never sent for a CNPJ that LicencaManager reports as MEI; in every
        // other case it stays null.
        if (!LicencaManager.getInstance().isMEI(filial.getCnpj()) && (simplesNacional || filial.isExcessoSublimiteRecBruta())) {
            regimeApuracao = filial.getRegimeSimplesNacionalNFSe();
        }
        // The UF prefers the cached state's code and falls back to the branch's own state text.
        // IBGE and TOM codes are null when the city or state is unknown. The same simplesNacional
        // flag drives both the optant flag and the framing enum, so a branch marked either way
        // reaches the provider as Simples Nacional.
        return Prestador.novoPrestador()
                .comProvedorDisponivel(provedorUnicoNfse != null ? provedorUnicoNfse.getProvedor() : null)
                .comCpfCnpj(filial.getCnpj())
                .comCpfCnpjSomenteNumeros(cnpj)
                .comPessoaJuridica(cnpj != null && cnpj.length() > 11)
                .comRazaoSocial(filial.getRazaoSocial())
                .comNomeFantasia(filial.getNome())
                .comInscricaoEstadual(filial.getInscricaoEstadual())
                .comInscricaoMunicipal(filial.getInscricaoMunicipal())
                .comLogradouro(filial.getEndereco())
                .comNumero(filial.getNumero())
                .comComplemento(filial.getComplemento())
                .comBairro(filial.getBairro())
                .comCep(Util.apenasNumeros(filial.getCep()))
                .comMunicipio(filial.getCidade())
                .comUf(estado != null && !Util.stringNullOrEmpty(estado.getCodigo()) ? estado.getCodigo() : filial.getEstado())
                .comCodigoIBGEUf(estado != null && estado.getCodigoIbge() != null ? String.valueOf(estado.getCodigoIbge()) : null)
                .comTelefone(filial.getTelefone())
                .comDdd(Util.extrairDDDTelefone(filial.getTelefone()))
                .comEmail(filial.getEmail())
                .comSite(filial.getSite())
                .comCodigoIBGEMunicipio(codigoIBGE)
                .comCodigoMunicipio(cidade != null ? cidade.getCodigoTOM() : null)
                .comSitePrefeitura(municipio != null ? municipio.getSitePrefeitura() : null)
                .comCaminhoLogo(getCaminhoLogo(filial))
                .comOptanteSimplesNacional(simplesNacional)
                .comTipoEnquadramento(simplesNacional ? TipoEnquadramentoFiscal.SIMPLES_NACIONAL : TipoEnquadramentoFiscal.REGIME_NORMAL)
                .comRegApTribSN(regimeApuracao)
                .comRegimeEspecialTributacao(filial.getRegimeEspecialTributacao())
                .comIncentivadorCultural(filial.isIncentivadorCultural())
                .comEnviaInformacoesIbsCbs(ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(filial));
    }

    /** Logotipo configurado nos parametros da NFS-e ou, sem ele, o logotipo do sistema na filial. */
    private String getCaminhoLogo(Filial filial) {
        // An empty configured path counts as absent. The fallback is the branch value of the
        // system property read by PropriedadeRN with key 50.
        String caminho = filial.getParametroNFSE() != null ? filial.getParametroNFSE().getArquivoImagemLogoNfse() : null;
        return !Util.stringNullOrEmpty(caminho) ? caminho : PropriedadeRN.getInstance().getPropriedadeString(filial, 50);
    }

    private String getCodigoIBGE(Long idCidade) {
        // Returns the IBGE code as a string, or null when the id is null, the city is not cached
        // or the city has no code.
        Cidade cidade = idCidade != null ? CacheSistema.getInstance().getCidade(idCidade) : null;
        return cidade != null && cidade.getCodigoIBGE() != null ? String.valueOf(cidade.getCodigoIBGE()) : null;
    }

    protected Tomador gerarTomador(NotaFiscal notaFiscal) {
        Tomador tomador = Tomador.novoTomador();
        // The invoice's entity id chooses the source. A registered entity supplies names,
        // documents and contacts; without one, the customer fields stored on the invoice itself
        // are used.
        Entidade entidade = notaFiscal.getIdEntidade() != null ? EntidadeRN.getInstance().buscarPorId(notaFiscal.getIdEntidade()) : null;
        if (entidade == null) {
            // sem cadastro: os dados do tomador gravados na propria nota
            String cpfCnpj = Util.apenasNumeros(notaFiscal.getCnpjCpf());
            // cpfCnpj.length() is called directly, so this path expects Util.apenasNumeros to
            // return a non-null string for the invoice's CPF/CNPJ. More than 11 digits marks a
            // legal entity, and razão social fills both name fields.
            tomador.comRazaoSocial(notaFiscal.getRazaoSocial())
                    .comNomeFantasia(notaFiscal.getRazaoSocial())
                    .comPessoaJuridica(cpfCnpj.length() > 11)
                    .comCpfCnpj(notaFiscal.getCnpjCpf())
                    .comCpfCnpjSomenteNumeros(cpfCnpj)
                    .comInscricaoEstadual(notaFiscal.getInscricaoEstadual())
                    .comTelefone(notaFiscal.getTelefone())
                    .comDdd(Util.extrairDDDTelefone(notaFiscal.getTelefone()))
                    .comLogradouro(notaFiscal.getEndereco())
                    .comNumero(notaFiscal.getNumeroEndereco())
                    .comComplemento(notaFiscal.getComplemento())
                    .comBairro(notaFiscal.getBairro())
                    .comCep(Util.apenasNumeros(notaFiscal.getCep()));
            // Location comes from the invoice's own city, state and country ids.
            preencherLocalizacaoTomador(tomador, notaFiscal.getIdCidade(), notaFiscal.getIdEstado(), notaFiscal.getEstado(), notaFiscal.getIdPais());
            return tomador;
        }
        // Legal entities send the razão social as the name, and individuals send their personal
        // name. The trade name is always the entity's nome.
        boolean juridica = TipoPessoa.JURIDICA.equals(entidade.getTipoPessoa());
        tomador.comRazaoSocial(juridica ? entidade.getRazaoSocial() : entidade.getNome())
                .comNomeFantasia(entidade.getNome())
                .comPessoaJuridica(juridica)
                .comCpfCnpj(entidade.getCnpjCpf())
                .comCpfCnpjSomenteNumeros(Util.apenasNumeros(entidade.getCnpjCpf()))
                .comInscricaoEstadual(entidade.getInscricaoEstadual())
                .comInscricaoMunicipal(entidade.getInscricaoMunicipal())
                .comTelefone(entidade.getTelefone())
                .comDdd(Util.extrairDDDTelefone(entidade.getTelefone()))
                .comTelefoneComercial(entidade.getTelefoneTrabalho())
                .comDddTelefoneComercial(Util.extrairDDDTelefone(entidade.getTelefoneTrabalho()))
                .comFax(entidade.getFax())
                .comDddFax(Util.extrairDDDTelefone(entidade.getFax()))
                .comSubstitutoTributario(entidade.isSubstitutoTributarioISS())
                .comEmail(entidade.getEmail());
        // With an address record, location comes from it and its country falls back to the
        // invoice's country. Without one, the invoice's location fields are used, as in the
        // unregistered case.
        if (entidade.getEndereco() != null) {
            tomador.comLogradouro(entidade.getEndereco().getEndereco())
                    .comNumero(entidade.getEndereco().getNumero())
                    .comComplemento(entidade.getEndereco().getComplemento())
                    .comBairro(entidade.getEndereco().getBairro())
                    .comCep(Util.apenasNumeros(entidade.getEndereco().getCep()))
                    .comMunicipio(entidade.getEndereco().getCidade())
                    .comNomeMunicipio(entidade.getEndereco().getCidade());
            preencherLocalizacaoTomador(tomador, entidade.getEndereco().getIdCidade(), entidade.getEndereco().getIdEstado(),
                    entidade.getEndereco().getEstado(),
                    entidade.getEndereco().getIdPais() != null ? entidade.getEndereco().getIdPais() : notaFiscal.getIdPais());
        } else {
            preencherLocalizacaoTomador(tomador, notaFiscal.getIdCidade(), notaFiscal.getIdEstado(), notaFiscal.getEstado(), notaFiscal.getIdPais());
        }
        return tomador;
    }

    /**
     * Municipio (codigos IBGE e TOM), UF e pais do tomador; o pais vem do endereco ou, sem ele, do estado.
     */
    private void preencherLocalizacaoTomador(Tomador tomador, Long idCidade, Long idEstado, String siglaEstado, Long idPais) {
        Cidade cidade = idCidade != null ? CacheSistema.getInstance().getCidade(idCidade) : null;
        if (cidade != null) {
            // A municipality name already set, for example from the entity address text, is kept.
            // Only an empty one is filled from the cached city.
            if (Util.stringNullOrEmpty(tomador.getMunicipio())) {
                tomador.comMunicipio(cidade.getNome()).comNomeMunicipio(cidade.getNome());
            }
            tomador.comCodigoIBGEMunicipio(cidade.getCodigoIBGE() != null ? String.valueOf(cidade.getCodigoIBGE()) : null)
                    .comCodigoMunicipio(cidade.getCodigoTOM());
            // A missing state id is taken from the city, so a city alone is enough to find the UF
            // and, through the state, the country.
            if (idEstado == null) {
                idEstado = cidade.getIdEstado();
            }
        }
        Estado estado = idEstado != null ? CacheSistema.getInstance().getEstado(idEstado) : null;
        // An explicit UF abbreviation wins over the cached state's code, and the same value fills
        // both uf and estado.
        String uf = !Util.stringNullOrEmpty(siglaEstado) ? siglaEstado : estado != null ? estado.getCodigo() : null;
        tomador.comUf(uf).comEstado(uf);
        // Example: with no country id but a cached state whose country id is set, that country is
        // used. With neither, no country fields are written.
        if (idPais == null && estado != null) {
            idPais = estado.getIdPais();
        }
        Pais pais = idPais != null ? CacheSistema.getInstance().getPais(idPais) : null;
        if (pais != null) {
            tomador.comPais(pais.getNome())
                    .comCodigoPais(pais.getCodigoIbge() != null ? String.valueOf(pais.getCodigoIbge()) : null);
        }
    }

    protected Rps gerarRps(NotaFiscal notaFiscal) {
        // Uses the constructor session's branch as provider. Callers that need another branch use
        // the two-argument overload.
        return gerarRps(sessao.getFilial(), notaFiscal);
    }

    /**
     * @param filial prestador do servico (dados fiscais da filial emitente da nota)
     */
    protected Rps gerarRps(Filial filial, NotaFiscal notaFiscal) {
        // The RPS number receives the invoice's NFS-e number, and numeroNotaFiscal receives the
        // invoice number. A cancelled invoice yields a cancelled RPS status; every other status
        // yields a normal one. The series is filled from the invoice's modelo.
        Rps rps = Rps.novoRps()
                .comNumero(notaFiscal.getNumeroNfse())
                .comNumeroNotaFiscal(notaFiscal.getNumeroNotaFiscal())
                .comCodigoVerificacao(notaFiscal.getCodigoAutenticidadeNfse())
                .comIdNotaFiscal(notaFiscal.getId())
                .comSerie(notaFiscal.getModelo())
                .comTipoRps(TipoRps.RPS)
                .comStatusRps(StatusNotaFiscal.CANCELADA.equals(notaFiscal.getStatus()) ? StatusRps.CANCELADO : StatusRps.NORMAL)
                .comTomador(gerarTomador(notaFiscal))
                .comObservacao(notaFiscal.getObservacao());
        // Emission timestamp, issue date and competence date all come from the same value. When it
        // is null, none of them is set.
        if (notaFiscal.getDataHoraEmissao() != null) {
            rps.comDataHoraEmissao(notaFiscal.getDataHoraEmissao())
                    .comDataEmissao(notaFiscal.getDataHoraEmissao().toLocalDate())
                    .comDataCompetencia(notaFiscal.getDataHoraEmissao().toLocalDate());
        }
        // local da prestacao: o informado na nota ou, sem ele, o municipio do prestador
        Long idCidadePrestacao = notaFiscal.getIdCidadePrestacaoServico() != null ? notaFiscal.getIdCidadePrestacaoServico() : filial.getIdCidade();
        // If neither the invoice nor the branch has a city, no place-of-service fields are set.
        // The UF is null when the city has no cached state.
        Cidade cidadePrestacao = idCidadePrestacao != null ? CacheSistema.getInstance().getCidade(idCidadePrestacao) : null;
        if (cidadePrestacao != null) {
            Estado estadoPrestacao = cidadePrestacao.getIdEstado() != null ? CacheSistema.getInstance().getEstado(cidadePrestacao.getIdEstado()) : null;
            rps.comNomeMunicipioPrestacaoServico(cidadePrestacao.getNome())
                    .comCodigoIBGEMunicipioPrestacaoServico(cidadePrestacao.getCodigoIBGE() != null ? String.valueOf(cidadePrestacao.getCodigoIBGE()) : null)
                    .comCodigoTOMMunicipioPrestacaoServico(cidadePrestacao.getCodigoTOM())
                    .comSiglaUfPrestacaoServico(estadoPrestacao != null ? estadoPrestacao.getCodigo() : null);
        }
        // Taxed in the provider's city when no place is known or the place equals the branch city.
        // Otherwise each item's nature of operation decides in comTributaMunicipioPrestador.
        boolean tributaMunicipioPrestador = idCidadePrestacao == null || idCidadePrestacao.equals(filial.getIdCidade());
        // Running totals over all items, written to the RPS header afterwards. Each starts at
        // zero, so an invoice with no items produces zero totals.
        BigDecimal totalServicos = BigDecimal.ZERO;
        BigDecimal totalDesconto = BigDecimal.ZERO;
        BigDecimal totalBaseIss = BigDecimal.ZERO;
        BigDecimal totalIss = BigDecimal.ZERO;
        BigDecimal totalIssRetido = BigDecimal.ZERO;
        BigDecimal totalPis = BigDecimal.ZERO;
        BigDecimal totalCofins = BigDecimal.ZERO;
        BigDecimal totalIr = BigDecimal.ZERO;
        BigDecimal totalInss = BigDecimal.ZERO;
        BigDecimal totalCsll = BigDecimal.ZERO;
        // configuracoes da NFS-e do provedor: as da natureza de operacao do primeiro item que tiver uma
        NaturezaOperacao naturezaRps = null;
        // Items are fetched through NotaFiscalItemRN by invoice id rather than read from the
        // NotaFiscal object. A null list skips the loop and leaves every total at zero.
        List<NotaFiscalItem> itens = NotaFiscalItemRN.getInstance().buscarListaByIdNotaFiscal(notaFiscal.getId());
        if (itens != null) {
            for (NotaFiscalItem item : itens) {
                BigDecimal quantidade = item.getQuantidade() != null ? item.getQuantidade() : BigDecimal.ZERO;
                BigDecimal preco = item.getPrecoUnitario() != null ? item.getPrecoUnitario() : BigDecimal.ZERO;
                BigDecimal desconto = item.getDesconto() != null ? item.getDesconto() : BigDecimal.ZERO;
                // Line total is quantity times price, rounded to 2 places half-even. For example,
                // 3 x 33.335 = 100.005 rounds to 100.00. A missing quantity, price or discount
                // counts as zero.
                BigDecimal total = quantidade.multiply(preco).setScale(2, RoundingMode.HALF_EVEN);
                // The ISS base before reduction is the rounded total minus the discount. The same
                // figure is sent as the item's net value.
                BigDecimal baseIss = total.subtract(desconto);
                // reducao da base do ISS pelo percentual da natureza de operacao gravado no item
                BigDecimal percentualReducaoIss = valorOuZero(item.getPercentualReducaoIss());
                // A reduction applies only for a positive percentage and is computed by
                // Util.valorDesconto with 2 decimals. A zero, negative or missing percentage means
                // no reduction.
                BigDecimal reducaoIss = percentualReducaoIss.signum() > 0 ? Util.valorDesconto(baseIss, percentualReducaoIss, 2) : BigDecimal.ZERO;
                BigDecimal baseCalculoIss = baseIss.subtract(reducaoIss);
                BigDecimal aliquotaIss = item.getPercentualIss() != null ? item.getPercentualIss() : BigDecimal.ZERO;
                // ISS = reduced base x rate / 100, at 2 decimals half-even. Example: total 100.00,
                // discount 10.00, no reduction, rate 5 gives base 90.00 and ISS 4.50. A missing
                // rate gives zero ISS.
                BigDecimal valorIss = baseCalculoIss.multiply(aliquotaIss).divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN);
                // Withheld amounts are taken from the item as stored, not recalculated. Nulls
                // become zero so the totals below can always be added.
                BigDecimal issRetido = valorOuZero(item.getRetencaoISS());
                BigDecimal pis = valorOuZero(item.getPisRetido());
                BigDecimal cofins = valorOuZero(item.getCofinsRetido());
                BigDecimal ir = valorOuZero(item.getImpostoRenda());
                BigDecimal inss = valorOuZero(item.getInss());
                BigDecimal csll = valorOuZero(item.getContribuicaoSocial());
                String descricao = item.getDescricao();
                // The additional information is appended only when present, joined by text from
                // XorStringDecoderB.decode.
                if (!Util.stringNullOrEmpty(item.getInformacaoAdicional())) {
                    descricao += XorStringDecoderB.decode("") + item.getInformacaoAdicional();
                }
                // Product and nature of operation come from CacheSistema, and either may be null.
                // Product-derived fields below then fall back to the branch or to null.
                Produto produto = item.getIdProduto() != null ? CacheSistema.getInstance().getProduto(item.getIdProduto()) : null;
                NaturezaOperacao natureza = item.getIdCfop() != null ? CacheSistema.getInstance().getNaturezaOperacao(item.getIdCfop()) : null;
                // Keeps the first non-null nature for the RPS-level settings. Items without a CFOP
                // or without a cached nature are passed over, and later natures are ignored even
                // if they differ.
                if (naturezaRps == null) {
                    naturezaRps = natureza;
                }
                // The product's municipal tax code wins when non-empty; otherwise the branch's is
                // used. The same code fills both the municipal tax code and the municipal service
                // code.
                String codigoTributacaoMunicipio = produto != null && !Util.stringNullOrEmpty(produto.getCodigoTributacaoMunicipio())
                        ? produto.getCodigoTributacaoMunicipio() : filial.getCodigoTributacaoMunicipio();
                // Each item becomes one Servico. Amounts go as BigDecimal or, through texto, as
                // plain strings that stay null when absent. The item's own tributacao wins over
                // the product's. The ISS-withheld flag is true only for a positive withheld
                // amount. Total and gross value are the same rounded line total, and discount is
                // sent as both plain and unconditional discount.
                rps.addServico(Servico.novoServico()
                        .comDescricao(descricao)
                        .comCodigoItemListaServico(item.getCodigoListaLC11603())
                        .comDescricaoItemListaServico(getDescricaoItemListaServico(produto))
                        .comCodigoCNAE(filial.getCnae())
                        .comCodigoTributacaoMunicipio(codigoTributacaoMunicipio)
                        .comCodigoMunicipalServico(codigoTributacaoMunicipio)
                        .comCodigoNbs(getCodigoNbs(produto))
                        .comCodigoServicoNacional(getCodigoServicoNacional(produto))
                        .comTributacao(!Util.stringNullOrEmpty(item.getTributacao()) ? item.getTributacao() : produto != null ? produto.getTributacao() : null)
                        .comExigibilidadeIss(getExigibilidadeIss(produto))
                        .comIncentivoFiscal(produto != null && produto.isIncentivoFiscal())
                        // prestado fora do municipio do prestador: a natureza de operacao diz se tributa no dele
                        .comTributaMunicipioPrestador(tributaMunicipioPrestador || natureza != null && natureza.isTributaMunicipioPrestador())
                        .comCodigoSituacaoTributaria(natureza != null
                                ? getCodigoNFSe(getClasseEnumNFSe(filial, 0, natureza.getSituacaoTributariaNFSe()), natureza.getSituacaoTributariaNFSe()) : null)
                        .comAliquotaISS(aliquotaIss)
                        .comValorIss(valorIss)
                        .comIssRetido(issRetido.signum() > 0)
                        .comValorIssRetido(issRetido)
                        .comUnidadeMedida(item.getUnidade())
                        .comQuantidade(quantidade)
                        .comPrecoUnitario(preco)
                        .comValorTotal(total)
                        .comValorBruto(total)
                        .comValorDesconto(desconto)
                        .comValorDescontoIncondicionado(desconto)
                        // a nota so guarda desconto incondicional e nao tem outras retencoes
                        .comValorDescontoCondicionado(BigDecimal.ZERO)
                        .comValorOutrasRetencoes(BigDecimal.ZERO)
                        .comValorLiquido(baseIss)
                        .comValorBaseCalculoISS(baseCalculoIss)
                        .comValorReducaoBaseCalculoISS(texto(reducaoIss))
                        .comCstPisCofins(item.getCstPis())
                        .comValorBaseCalculoPIS(item.getBasePisRetido())
                        .comValorBaseCalculoCOFINS(texto(item.getBaseCofinsRetido()))
                        .comValorBaseCalculoCSLL(texto(item.getBaseContribuicaoSocial()))
                        .comValorBaseCalculoINSS(texto(item.getBaseInss()))
                        .comValorBaseCalculoRetencaoIR(texto(item.getBaseImpostoRenda()))
                        .comAliquotaRetencaoPIS(item.getAliquotaPisRetido())
                        .comAliquotaRetencaoCOFINS(item.getAliquotaCofinsRetido())
                        .comAliquotaRetencaoIR(item.getPercImpostoRenda())
                        .comAliquotaRetencaoINSS(item.getPercInss())
                        .comAliquotaRetencaoCSLL(item.getPercContribuicaoSocial())
                        .comValorRetencaoPIS(pis)
                        .comValorRetencaoCOFINS(cofins)
                        .comValorRetencaoIR(ir)
                        .comValorRetencaoINSS(inss)
                        .comValorRetencaoCSLL(csll)
                        .comPercImpostoAproximadoMunicipal(item.getPercImpostoAproximadoMunicipal())
                        .comPercImpostoAproximadoEstadual(item.getPercImpostoAproximadoEstadual())
                        .comPercImpostoAproximadoFederal(item.getPercImpostoAproximadoFederal())
                        .comValorAproximadoTributos(texto(item.getImpostoAproximado()))
                        .comCodigoClassificacaoTributaria(item.getCodigoClassificacaoTributaria())
                        .comCstIbsCbs(item.getCstIbsCbs())
                        .comCodigoClassificacaoTribReg(item.getCodigoClassificacaoTribReg())
                        .comCstIbsCbsReg(item.getCstIbsCbsReg())
                        .comPercentualIbsUfDiferido(item.getPercentualIbsUfDiferido())
                        .comPercentualIbsMunDiferido(item.getPercentualIbsMunDiferido())
                        .comPercentualCbsDiferido(item.getPercentualCbsDiferido())
                        .comAliquotaIbsUf(texto(item.getAliquotaIbsUf()))
                        .comReducaoAliquotaIbsUf(texto(item.getReducaoAliquotaIbsUf()))
                        .comAliquotaEfetivaIbsUf(texto(item.getAliquotaEfetivaIbsUf()))
                        .comValorIbsUf(texto(item.getValorIbsUf()))
                        .comAliquotaIbsMun(texto(item.getAliquotaIbsMun()))
                        .comReducaoAliquotaIbsMun(texto(item.getReducaoAliquotaIbsMun()))
                        .comAliquotaEfetivaIbsMun(texto(item.getAliquotaEfetivaIbsMun()))
                        .comValorIbsMun(texto(item.getValorIbsMun()))
                        .comAliquotaCbs(texto(item.getAliquotaCbs()))
                        .comReducaoAliquotaCbs(texto(item.getReducaoAliquotaCbs()))
                        .comAliquotaEfetivaCbs(texto(item.getAliquotaEfetivaCbs()))
                        .comValorCbs(texto(item.getValorCbs()))
                        .comAliquotaEfetIbsUfReg(texto(item.getAliquotaEfetIbsUfReg()))
                        .comValorIbsUfReg(texto(item.getValorIbsUfReg()))
                        .comAliquotaEfetIbsMunReg(texto(item.getAliquotaEfetIbsMunReg()))
                        .comValorIbsMunReg(texto(item.getValorIbsMunReg()))
                        .comAliquotaEfetivaCbsReg(texto(item.getAliquotaEfetivaCbsReg()))
                        .comValorCbsReg(texto(item.getValorCbsReg())));
                // The header totals add up the per-item figures computed above. The header ISS
                // base and ISS therefore equal the sum of rounded item values, not a recomputation
                // on a summed base.
                totalServicos = totalServicos.add(total);
                totalDesconto = totalDesconto.add(desconto);
                totalBaseIss = totalBaseIss.add(baseCalculoIss);
                totalIss = totalIss.add(valorIss);
                totalIssRetido = totalIssRetido.add(issRetido);
                totalPis = totalPis.add(pis);
                totalCofins = totalCofins.add(cofins);
                totalIr = totalIr.add(ir);
                totalInss = totalInss.add(inss);
                // These sums feed the net value written next. Example: services 100.00, discount
                // 10.00, PIS 0.65, COFINS 3.00, IR 1.50, ISS withheld 4.50 and no INSS or CSLL
                // give 80.35.
                totalCsll = totalCsll.add(csll);
            }
        }
        // valor liquido da NFS-e: servicos menos descontos, retencoes federais e ISS retido
        rps.comTotalServicos(totalServicos)
                .comValorBrutoServicos(totalServicos)
                .comValorDescontoTotal(totalDesconto)
                .comValorBaseCalculoISS(totalBaseIss)
                .comValorISS(totalIss)
                .comValorISSRetido(totalIssRetido)
                .comValorRetencaoPIS(totalPis)
                .comValorRetencaoCOFINS(totalCofins)
                .comValorRetencaoIR(totalIr)
                .comValorRetencaoINSS(totalInss)
                .comValorRetencaoCSLL(totalCsll)
                .comTotalNota(notaFiscal.getValorTotalNota())
                .comValorLiquido(totalServicos.subtract(totalDesconto).subtract(totalPis).subtract(totalCofins).subtract(totalIr)
                        .subtract(totalInss).subtract(totalCsll).subtract(totalIssRetido));
        // grupo IBS/CBS do documento (totais dos itens, consumidor final e indicador de operacao), como na NFS-e nacional
        NotaFiscal totaisIbsCbs = new NotaFiscal();
        // A throwaway NotaFiscal only accumulates IBS/CBS totals from the item list, so the real
        // invoice is not altered. Its getters then supply the document totals.
        totaisIbsCbs.accumulateAllIbsCbsIs(itens);
        // The NFS-e operation indicator comes from the kept nature when it has one, otherwise from
        // the branch. The invoice's NF-e key field is sent as the access key.
        rps.comBaseCalculoIbsCbs(totaisIbsCbs.getBaseCalculoIbsCbs())
                .comValorIbsUf(totaisIbsCbs.getValorIbsUf())
                .comValorIbsMun(totaisIbsCbs.getValorIbsMun())
                .comValorIbs(totaisIbsCbs.getValorIbs())
                .comValorCbs(totaisIbsCbs.getValorCbs())
                .comoConsumidorFinal(notaFiscal.isConsumidorFinal())
                .comCodigoIndicadorOperacao(naturezaRps != null && !Util.stringNullOrEmpty(naturezaRps.getIndicadorOperacaoNFSe())
                        ? naturezaRps.getIndicadorOperacaoNFSe() : filial.getIndicadorOperacaoNFSe())
                .comChaveAcesso(notaFiscal.getChaveNfe());
        // Provider-specific situation and additional settings are filled only when some item had a
        // nature of operation.
        if (naturezaRps != null) {
            preencherConfiguracoesNFSe(filial, rps, naturezaRps);
        }
        // Installments and carrier come last. Both may be absent, since preencherFaturas can add
        // nothing and gerarTransportadora can return null.
        preencherFaturas(rps, notaFiscal);
        rps.comTransportadora(gerarTransportadora(notaFiscal));
        return rps;
    }

    /** Transportadora gravada na nota (como no grupo transp da NF-e); null sem frete ou sem transportadora. */
    private Transportadora gerarTransportadora(NotaFiscal notaFiscal) {
        // No carrier when the freight type is missing or is "no freight", or when there is neither
        // a carrier id nor a carrier name. A name alone is enough to emit one.
        if (notaFiscal.getTipoFrete() == null || TipoFrete.SEMFRETE.equals(notaFiscal.getTipoFrete())
                || notaFiscal.getIdTransportadora() == null && Util.stringNullOrEmpty(notaFiscal.getNomeTransportadora())) {
            return null;
        }
        // Cached city and state only fill gaps: a city name or UF typed on the invoice takes
        // precedence. The IBGE code can come only from the cached city.
        Cidade cidade = notaFiscal.getIdCidadeTransportadora() != null ? CacheSistema.getInstance().getCidade(notaFiscal.getIdCidadeTransportadora()) : null;
        Estado estado = notaFiscal.getIdEstadoTransportadora() != null ? CacheSistema.getInstance().getEstado(notaFiscal.getIdEstadoTransportadora()) : null;
        String endereco = notaFiscal.getEnderecoTransportadora();
        // The street number is appended, after text from XorStringDecoderB.decode, only when both
        // street and number are non-empty. A number without a street is dropped.
        if (!Util.stringNullOrEmpty(endereco) && !Util.stringNullOrEmpty(notaFiscal.getNumeroEnderecoTransportadora())) {
            endereco += XorStringDecoderB.decode("") + notaFiscal.getNumeroEnderecoTransportadora();
        }
        return Transportadora.novaTransportadora()
                .comTipoFrete(notaFiscal.getTipoFrete())
                .comNome(notaFiscal.getNomeTransportadora())
                .comCpfCnpjSomenteNumeros(Util.apenasNumeros(notaFiscal.getCnpjCpfTransportadora()))
                .comInscricaoEstadual(notaFiscal.getIeTransportadora())
                .comEndereco(endereco)
                .comNomeMunicipio(!Util.stringNullOrEmpty(notaFiscal.getCidadeTransportadora()) ? notaFiscal.getCidadeTransportadora()
                        : cidade != null ? cidade.getNome() : null)
                .comCodigoIBGEMunicipio(cidade != null && cidade.getCodigoIBGE() != null ? String.valueOf(cidade.getCodigoIBGE()) : null)
                .comUf(!Util.stringNullOrEmpty(notaFiscal.getEstadotransportadora()) ? notaFiscal.getEstadotransportadora()
                        : estado != null ? estado.getCodigo() : null)
                .comPlaca(notaFiscal.getPlacaVeiculo());
    }

    /**
     * Parcelas da nota: os titulos do tomador no evento financeiro da nota (os mesmos das duplicatas da NF-e),
     * em ordem de vencimento; vencida ate a emissao, a parcela e a vista.
     */
    private void preencherFaturas(Rps rps, NotaFiscal notaFiscal) {
        // The financial event is looked up with origin code 2 and the invoice id. An unsaved
        // invoice with a null id, a missing event or a null destination list adds no installments.
        EventoFinanceiro evento = notaFiscal.getId() != null ? EventoFinanceiroRN.getInstance().buscarPorIdOrigem(notaFiscal.getId(), 2) : null;
        if (evento == null || evento.getListaDestinos() == null) {
            return;
        }
        // Keeps destinations whose document type id is positive or exactly -18 and whose entity
        // equals the invoice's (Objects.equals, so two nulls match). They are then ordered by due
        // date with Util.compararObjetos.
        List<FinanceiroDado> destinos = evento.getListaDestinos().stream()
                .filter(destino -> destino.getTipoDocumento() != null && destino.getTipoDocumento().getId() != null
                        && (destino.getTipoDocumento().getId().compareTo(0L) > 0 || destino.getTipoDocumento().getId().longValue() == -18L)
                        && Objects.equals(destino.getIdEntidade(), notaFiscal.getIdEntidade()))
                .sorted((d1, d2) -> Util.compararObjetos(d1.getVencimento(), d2.getVencimento()))
                .collect(Collectors.toList());
        // Sequence numbers follow the sorted order and are padded through Util.zeroEsquerda to
        // width 3. A destination without a document number uses that sequence text as its number.
        int sequencia = 1;
        for (FinanceiroDado destino : destinos) {
            String parcela = Util.zeroEsquerda(sequencia++, 3);
            FormaPagamentoNFE forma = destino.getFormaPagamentoNFe();
            // An installment counts as cash when it has no due date, or when its due date is not
            // after the emission date. With emission on the 10th, a due date of the 10th is cash
            // and the 11th is not. Without an emission date, only a missing due date counts as
            // cash. Card flags follow the NF-e payment form.
            rps.addFatura(Fatura.novaFatura()
                    .comSequencia(parcela)
                    .comNumero(!Util.stringNullOrEmpty(destino.getDocumento()) ? destino.getDocumento() : parcela)
                    .comDataVencimento(destino.getVencimento())
                    .comValor(valorOuZero(destino.getValor()))
                    .comFormaPagamentoNFE(forma)
                    .comCartaoCredito(FormaPagamentoNFE.CARTAO_CREDITO.equals(forma))
                    .comCartaoDebito(FormaPagamentoNFE.CARTAO_DEBITO.equals(forma))
                    .comAVista(destino.getVencimento() == null
                            || notaFiscal.getEmissao() != null && !destino.getVencimento().isAfter(notaFiscal.getEmissao())));
        }
    }

    /**
     * Situacao tributaria e configuracoes adicionais 1 a 3 do provedor, gravadas na natureza de operacao
     * (cadastro da natureza, aba da NFS-e), com as descricoes que a impressao do RPS mostra.
     */
    private void preencherConfiguracoesNFSe(Filial filial, Rps rps, NaturezaOperacao natureza) {
        String situacao = natureza.getSituacaoTributariaNFSe();
        String adicional1 = natureza.getConfiguracaoAdicionalNfse1();
        String adicional2 = natureza.getConfiguracaoAdicionalNfse2();
        String adicional3 = natureza.getConfiguracaoAdicionalNfse3();
        // Each value is matched in its own provider enum: 0 for the situation and 1 to 3 for the
        // additional settings. A null class leaves the stored text unchanged as both code and
        // description.
        Class<?> classeSituacao = getClasseEnumNFSe(filial, 0, situacao);
        Class<?> classe1 = getClasseEnumNFSe(filial, 1, adicional1);
        Class<?> classe2 = getClasseEnumNFSe(filial, 2, adicional2);
        Class<?> classe3 = getClasseEnumNFSe(filial, 3, adicional3);
        // Only the situation's description is set at RPS level. Its code goes to each service
        // through comCodigoSituacaoTributaria in gerarRps.
        rps.comDescricaoSituacaoTributariaNfse(getDescricaoNFSe(classeSituacao, situacao))
                .comConfiguracaoAdicional1(getCodigoNFSe(classe1, adicional1))
                .comDescricaoConfiguracaoAdicional1(getDescricaoNFSe(classe1, adicional1))
                .comConfiguracaoAdicional2(getCodigoNFSe(classe2, adicional2))
                .comDescricaoConfiguracaoAdicional2(getDescricaoNFSe(classe2, adicional2))
                .comConfiguracaoAdicional3(getCodigoNFSe(classe3, adicional3))
                .comDescricaoConfiguracaoAdicional3(getDescricaoNFSe(classe3, adicional3));
    }

    /**
     * Enum do provedor da filial para a situacao tributaria (0) ou a configuracao adicional 1 a 3; null sem valor
     * gravado, sem provedor configurado ou sem transmissor (certificado): o valor gravado segue como esta, e o
     * envio ao provedor acusa o erro do transmissor.
     */
    private Class<?> getClasseEnumNFSe(Filial filial, int configuracao, String valor) {
        // Checked first, so no transmitter is built when there is nothing to translate or the
        // branch has no provider.
        if (Util.stringNullOrEmpty(valor) || filial.getParametroNFSE() == null || filial.getParametroNFSE().getProvedorUnicoNfse() == null) {
            return null;
        }
        Provedor provedor;
        try {
            // This may be the call that first builds the cached transmitter. That transmitter uses
            // the constructor session's branch, not the filial passed here.
            provedor = getInstanciaNfse().getProvedor();
        } catch (UnicoMensagemUsuarioException e) {
            return null;
        }
        if (provedor == null) {
            return null;
        }
        // Only setting 1 depends on the municipality, found from the branch city's IBGE code. Any
        // number other than 1 to 3 falls to the situation enum.
        switch (configuracao) {
            case 1:
                return provedor.getClasseEnumConfiguracaoAdicional1(MunicipiosNfseUnico.getPorCodigoIBGE(getCodigoIBGE(filial.getIdCidade())));
            case 2:
                return provedor.getClasseEnumConfiguracaoAdicional2();
            case 3:
                return provedor.getClasseEnumConfiguracaoAdicional3();
            default:
                return provedor.getClasseEnumSituacaoTributariaNFSe();
        }
    }

    /** Constante do enum do provedor gravada na natureza: pelo codigo, pelo nome ou pela descricao. */
    private static Object getConstanteNFSe(Class<?> classeEnum, String valor) {
        // getEnumConstants returns null for a class that is not an enum, so such a class yields no
        // constant and callers keep the stored text.
        if (classeEnum == null || Util.stringNullOrEmpty(valor) || classeEnum.getEnumConstants() == null) {
            return null;
        }
        // A constant matches by its id as text (for AbstractEnumNFSe), by its Java name or by its
        // toString. The first match in declaration order wins, so a stored id and a stored name
        // both resolve to the same constant.
        for (Object constante : classeEnum.getEnumConstants()) {
            if (constante instanceof AbstractEnumNFSe && valor.equals(String.valueOf(((AbstractEnumNFSe<?>) constante).getId()))
                    || valor.equals(((Enum<?>) constante).name()) || valor.equals(constante.toString())) {
                return constante;
            }
        }
        return null;
    }

    /** Codigo que vai ao provedor; texto livre (campo sem enum) segue como foi digitado. */
    private static String getCodigoNFSe(Class<?> classeEnum, String valor) {
        Object constante = getConstanteNFSe(classeEnum, valor);
        // Only AbstractEnumNFSe constants are turned into their id. A matched constant of another
        // kind, or no match, returns the stored text unchanged.
        return constante instanceof AbstractEnumNFSe ? String.valueOf(((AbstractEnumNFSe<?>) constante).getId()) : valor;
    }

    private static String getDescricaoNFSe(Class<?> classeEnum, String valor) {
        Object constante = getConstanteNFSe(classeEnum, valor);
        // The description is the matched constant's toString, or the stored text when nothing
        // matched.
        return constante != null ? constante.toString() : valor;
    }

    // resultado de outro RPS do lote; provedores que enviam o numero sem os zeros a esquerda (getNumeroNotaFiscal(Rps)) o devolvem assim
    static boolean isOutroRps(NFSeRetornoLote retornoRps, NotaFiscal notaFiscal) {
        // A result without an RPS number is never treated as another RPS, so it applies to this
        // invoice. An invoice without a number treats every numbered result as another RPS.
        // Otherwise both sides are trimmed and stripped of leading zeros, keeping at least one
        // character: "000123" matches "123", and "000" becomes "0".
        return retornoRps.getNumeroRps() != null && (notaFiscal.getNumeroNotaFiscal() == null
                || !retornoRps.getNumeroRps().trim().replaceFirst("^0+(?=.)", "").equals(notaFiscal.getNumeroNotaFiscal().trim().replaceFirst("^0+(?=.)", "")));
    }

    private static BigDecimal valorOuZero(BigDecimal valor) {
        // Null-to-zero guard so item and installment amounts can always be added and sent.
        return valor != null ? valor : BigDecimal.ZERO;
    }

    private static String texto(BigDecimal valor) {
        // toPlainString avoids exponent notation, for example writing 1E+2 as 100. Null stays
        // null, so the builder receives no text.
        return valor != null ? valor.toPlainString() : null;
    }

    private String getCodigoNbs(Produto produto) {
        // The NBS code is taken from the product's NCM record. No product, no NCM id or an
        // uncached NCM gives null.
        Ncm ncm = produto != null && produto.getIdNcm() != null ? CacheSistema.getInstance().getNcm(produto.getIdNcm()) : null;
        return ncm != null ? ncm.getCodigo() : null;
    }

    private String getDescricaoItemListaServico(Produto produto) {
        // Looks up the product's lei complementar id in the same NCM cache and returns that
        // record's description, or null.
        Ncm lei = produto != null && produto.getIdLeiComplementar() != null ? CacheSistema.getInstance().getNcm(produto.getIdLeiComplementar()) : null;
        return lei != null ? lei.getDescricao() : null;
    }

    private String getCodigoServicoNacional(Produto produto) {
        // Unlike the other product lookups, this goes through TributacaoNacionalISSRN rather than
        // CacheSistema.
        TributacaoNacionalISS tributacao = produto != null && produto.getIdTributacaoNacionalISS() != null
                ? TributacaoNacionalISSRN.getInstance().buscarPorId(produto.getIdTributacaoNacionalISS()) : null;
        return tributacao != null ? tributacao.getCodigo() : null;
    }

    /** Mesma exigibilidade do cadastro do servico, no enum do layout ABRASF (constantes de mesmo nome). */
    private ExigibilidadeIss getExigibilidadeIss(Produto produto) {
        // Enum.valueOf by name throws IllegalArgumentException when the product's constant has no
        // same-named ABRASF constant. No product or no value gives null.
        return produto != null && produto.getExigibilidadeIss() != null ? ExigibilidadeIss.valueOf(produto.getExigibilidadeIss().name()) : null;
    }

    // ---------------------------------------------------------------- operacoes

    public void processaNfse(Sessao sessao, List<Long> idsNotaFiscal) throws UnicoMensagemUsuarioException {
        // Prestador and parameters are built once per batch and reused for every invoice; only the
        // lot-number parameter changes inside the loop. The transmitter still uses the constructor
        // session's branch, while the RPS uses this parameter's branch.
        Filial filial = sessao.getFilial();
        Prestador prestador = gerarPrestador(filial);
        Parametros parametros = gerarParametros(filial);
        for (Long id : idsNotaFiscal) {
            NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(id);
            // Missing, already authorized and cancelled invoices are skipped without any message.
            if (notaFiscal == null || StatusNotaFiscal.NFSE_AUTORIZADA.equals(notaFiscal.getStatus())
                    || StatusNotaFiscal.CANCELADA.equals(notaFiscal.getStatus())) {
                continue;
            }
            // Sends a progress line, text from XorStringDecoderB.decode plus the invoice number,
            // before any provider call.
            mandarMensagem(XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal());
            // o provedor envia o lote seguinte ao último do parâmetro de controle: cada envio reserva o seu
            Integer lote = ProvedorUnicoNfseParametroCommonRN.getInstance().atualizaControleNumeroLote(sessao, filial.getId(), filial.getParametroNFSE().getProvedorUnicoNfse());
            // A null reservation leaves the lot parameter as it was, from gerarParametros or a
            // previous iteration. The stored value is the reserved number minus one: reserving 15
            // writes "14", so the provider sends 15.
            if (lote != null) {
                parametros.setParametro(XorStringDecoderB.decode(""), String.valueOf(lote - 1));
            }
            RetornoProvedor retorno;
            // An invoice awaiting a reply is consulted first and resent only when the provider
            // reports it as rejected. Any other answer, null included, goes straight to
            // aplicarRetorno.
            if (StatusNotaFiscal.NFSE_AGUARDANDO_RETORNO.equals(notaFiscal.getStatus())) {
                // RPS ja enviado: consulta o processamento antes de reenviar
                retorno = consultar(sessao, notaFiscal);
                if (retorno != null && StatusNfse.REJEITADA.equals(retorno.getStatusNfse())) {
                    // The resend builds a fresh RPS from current invoice data and reuses the
                    // parameters already holding this invoice's lot.
                    retorno = getInstanciaNfse().enviarRps(parametros, prestador, gerarRps(sessao.getFilial(), notaFiscal));
                }
            } else {
                retorno = getInstanciaNfse().enviarRps(parametros, prestador, gerarRps(sessao.getFilial(), notaFiscal));
            }
            // Each invoice is applied and saved before the next one is processed. An exception
            // therefore stops the batch with the earlier invoices already updated.
            aplicarRetorno(sessao, notaFiscal, retorno);
        }
    }

    protected void aplicarRetorno(Sessao sessao, NotaFiscal notaFiscal, RetornoProvedor retorno) throws UnicoMensagemUsuarioException {
        // A null answer changes nothing, saves nothing and sends no message.
        if (retorno == null) {
            return;
        }
        // Status and message from the top level take precedence; per-RPS results only fill them
        // when missing.
        StatusNfse status = retorno.getStatusNfse();
        String mensagem = retorno.getMensagem();
        // o protocolo (ou lote) do provedor volta nas consultas seguintes (SIAT, Smarapd, Tinus)
        if (!Util.stringNullOrEmpty(retorno.getProtocolo())) {
            notaFiscal.setProtocoloNfe(retorno.getProtocolo());
        }
        // provedores que respondem por lote: a situacao e a mensagem (motivos da rejeicao) vem no resultado deste RPS
        for (NFSeRetornoLote retornoRps : retorno.getListaNfseRetornoLote()) {
            // Results for other RPS numbers in the same lot are ignored. If several results match,
            // the first non-null status and the first non-empty message win.
            if (isOutroRps(retornoRps, notaFiscal)) {
                continue;
            }
            if (status == null) {
                status = retornoRps.getStatus();
            }
            if (Util.stringNullOrEmpty(mensagem)) {
                mensagem = retornoRps.getMensagem();
            }
        }
        // On authorization, the top-level number, link and verification code are applied first.
        // Matching per-RPS results may then overwrite link, code and key, but set the NFS-e number
        // only while it is still empty.
        if (StatusNfse.AUTORIZADA.equals(status)) {
            notaFiscal.setStatus(StatusNotaFiscal.NFSE_AUTORIZADA);
            // numero: numero da NFS-e gerada pela prefeitura; numeroNotaFiscal: numero do RPS
            if (!Util.stringNullOrEmpty(retorno.getNumero())) {
                notaFiscal.setNumeroNfse(retorno.getNumero());
            }
            if (!Util.stringNullOrEmpty(retorno.getlinkNFSe())) {
                notaFiscal.setLinkNfse(retorno.getlinkNFSe());
            }
            if (!Util.stringNullOrEmpty(retorno.getCodigoAutenticidade())) {
                notaFiscal.setCodigoAutenticidadeNfse(retorno.getCodigoAutenticidade());
            }
            // chave de acesso da NFS-e por nota (Infisc, Tinus): segue no RPS (cancelamento)
            if (retorno.getChaveAcessoNfse() != null && !Util.stringNullOrEmpty(retorno.getChaveAcessoNfse().get(notaFiscal.getId()))) {
                // The key map is indexed by invoice id, so only this invoice's key is taken.
                notaFiscal.setChaveNfe(retorno.getChaveAcessoNfse().get(notaFiscal.getId()));
            }
            // provedores que respondem por RPS: o resultado deste RPS traz o número, o link e o código de verificação
            NFSeRetornoIbsCbs retornoIbsCbs = retorno.getRetornoIbsCbs();
            // The top-level XML and IBS/CBS result are defaults that a matching per-RPS result
            // replaces. With several matches, the last non-empty one wins.
            String xmlAutorizado = retorno.getXmlRetorno();
            for (NFSeRetornoLote retornoRps : retorno.getListaNfseRetornoLote()) {
                if (isOutroRps(retornoRps, notaFiscal)) {
                    continue;
                }
                if (Util.stringNullOrEmpty(notaFiscal.getNumeroNfse()) && !Util.stringNullOrEmpty(retornoRps.getNumeroNfse())) {
                    notaFiscal.setNumeroNfse(retornoRps.getNumeroNfse());
                }
                if (!Util.stringNullOrEmpty(retornoRps.getLinkNfse())) {
                    notaFiscal.setLinkNfse(retornoRps.getLinkNfse());
                }
                // Any non-null verification code is stored through its toString.
                if (retornoRps.getCodigoVerificacao() != null) {
                    notaFiscal.setCodigoAutenticidadeNfse(retornoRps.getCodigoVerificacao().toString());
                }
                if (!Util.stringNullOrEmpty(retornoRps.getChave())) {
                    notaFiscal.setChaveNfe(retornoRps.getChave());
                }
                if (retornoRps.getRetornoIbsCbs() != null) {
                    retornoIbsCbs = retornoRps.getRetornoIbsCbs();
                }
                if (!Util.stringNullOrEmpty(retornoRps.getXmlAutorizado())) {
                    xmlAutorizado = retornoRps.getXmlAutorizado();
                }
            }
            // IBS/CBS apurados pela prefeitura (como na NFS-e nacional); sem eles, os itens mantem os seus
            if (retornoIbsCbs != null) {
                // NFSeIbsCbsUtil.ratear gets the invoice before the common save below writes it.
                NFSeIbsCbsUtil.ratear(sessao, notaFiscal, retornoIbsCbs);
            }
            if (!Util.stringNullOrEmpty(xmlAutorizado)) {
                // Stored as UTF-8 bytes of the XML text.
                notaFiscal.setArquivoXmlAutorizada(xmlAutorizado.getBytes(StandardCharsets.UTF_8));
            }
        } else if (StatusNfse.AGUARDANDO_RETORNO.equals(status)) {
            // Awaiting a reply: only status and message change; numbers and XML are left as they
            // were.
            notaFiscal.setStatus(StatusNotaFiscal.NFSE_AGUARDANDO_RETORNO);
        } else if (StatusNfse.CANCELADA.equals(status)) {
            // The cancellation XML is set even when the invoice is already cancelled. That case
            // then falls through to the common save below.
            if (!Util.stringNullOrEmpty(retorno.getXmlRetorno())) {
                notaFiscal.setArquivoXmlCancelada(retorno.getXmlRetorno().getBytes(StandardCharsets.UTF_8));
            }
            if (!StatusNotaFiscal.CANCELADA.equals(notaFiscal.getStatus())) {
                // cancelada na prefeitura: cancela tambem no sistema
                try {
                    // Cancellation date, message, update and cancellation in the system run in one
                    // transaction. A RuntimeException rolls it back and is rethrown.
                    ConnectionSql.inicioTransacao();
                    notaFiscal.setCancelamento(DataHoraFactory.getData());
                    if (!Util.stringNullOrEmpty(mensagem)) {
                        notaFiscal.setMensagemProtocoloNfe(mensagem.replace(Util.lineSeparator, " "));
                    }
                    NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);
                    NotaFiscalRN.getInstance().cancelaNotaFiscal(sessao, notaFiscal.getId(), TipoAcaoExcluir.CANCELAR, true);
                    ConnectionSql.commit();
                } catch (RuntimeException e) {
                    ConnectionSql.rollback();
                    throw e;
                }
                // Returns early, so the common save and message below are not repeated for this
                // path.
                mandarMensagem(mensagem);
                return;
            }
        } else if (StatusNfse.REJEITADA.equals(status)) {
            // Any other or null status leaves the invoice status unchanged, but the message is
            // still stored and the invoice saved.
            notaFiscal.setStatus(StatusNotaFiscal.NFSE_REJEITADA);
        }
        // Line separators become spaces so the stored message fits on one line.
        if (!Util.stringNullOrEmpty(mensagem)) {
            notaFiscal.setMensagemProtocoloNfe(mensagem.replace(Util.lineSeparator, " "));
        }
        NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);
        mandarMensagem(mensagem);
    }

    public StatusNfse getStatusNfse(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
        // An unknown id returns null without contacting the provider.
        if (notaFiscal == null) {
            return null;
        }
        // Only authorized or awaiting invoices consult the provider. The consulted status is
        // returned but not written to the invoice. When the answer has no status, the local status
        // is mapped instead; for example, an awaiting invoice whose consult returns null reports
        // AGUARDANDO_RETORNO.
        if (StatusNotaFiscal.NFSE_AUTORIZADA.equals(notaFiscal.getStatus())
                || StatusNotaFiscal.NFSE_AGUARDANDO_RETORNO.equals(notaFiscal.getStatus())) {
            RetornoProvedor retorno = consultar(sessao, notaFiscal);
            if (retorno != null && retorno.getStatusNfse() != null) {
                return retorno.getStatusNfse();
            }
        }
        if (StatusNotaFiscal.CANCELADA.equals(notaFiscal.getStatus())) {
            return StatusNfse.CANCELADA;
        } else if (StatusNotaFiscal.NFSE_AUTORIZADA.equals(notaFiscal.getStatus())) {
            return StatusNfse.AUTORIZADA;
        } else if (StatusNotaFiscal.NFSE_AGUARDANDO_RETORNO.equals(notaFiscal.getStatus())) {
            return StatusNfse.AGUARDANDO_RETORNO;
        } else if (StatusNotaFiscal.NFSE_REJEITADA.equals(notaFiscal.getStatus())) {
            return StatusNfse.REJEITADA;
        }
        // Invoice statuses with no NFS-e counterpart return null.
        return null;
    }

    protected RetornoProvedor consultar(Sessao sessao, NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
        // A full RPS is built, which also loads the items and the financial event, to obtain
        // series, model, verification code and issue date. NFS-e number, RPS number, id and
        // protocol come straight from the invoice, and the sixth argument is always null.
        Rps rps = gerarRps(sessao.getFilial(), notaFiscal);
        // o transmissor entrega serie, modelo, numero da NFS-e e numero do RPS nessa ordem ao provedor, como nas consultas dos proprios provedores
        return getInstanciaNfse().consultarRps(gerarPrestador(sessao.getFilial()), rps.getSerie(), rps.getModelo(),
                notaFiscal.getNumeroNfse(), notaFiscal.getNumeroNotaFiscal(), null,
                notaFiscal.getId(), notaFiscal.getProtocoloNfe(), rps.getCodigoVerificacao(), rps.getDataEmissao());
    }

    public boolean cancelarNfse(Sessao sessao, Long idNotaFiscal, String motivo) throws UnicoMensagemUsuarioException {
        NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
        // An unknown id returns false.
        if (notaFiscal == null) {
            return false;
        }
        if (!StatusNotaFiscal.NFSE_AUTORIZADA.equals(notaFiscal.getStatus())) {
            // RPS nao autorizado pela prefeitura: nada a cancelar no provedor
            return true;
        }
        // The reason goes both on the RPS and as a separate argument to the transmitter.
        Rps rps = gerarRps(sessao.getFilial(), notaFiscal).comMotivoCancelamento(motivo);
        RetornoProvedor retorno = getInstanciaNfse().cancelarRps(gerarPrestador(sessao.getFilial()), rps, motivo);
        // Success requires a CANCELADA status in the answer. The invoice is saved only when that
        // answer also carries XML, and its status is not changed here.
        boolean cancelada = retorno != null && StatusNfse.CANCELADA.equals(retorno.getStatusNfse());
        if (cancelada && !Util.stringNullOrEmpty(retorno.getXmlRetorno())) {
            notaFiscal.setArquivoXmlCancelada(retorno.getXmlRetorno().getBytes(StandardCharsets.UTF_8));
            NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);
        }
        if (retorno != null) {
            // The provider's message is relayed whether or not the cancellation succeeded.
            mandarMensagem(retorno.getMensagem());
        }
        return cancelada;
    }

    public void atualizaStatusNfse(Sessao sessao, List<Long> idsNotaFiscal) throws UnicoMensagemUsuarioException {
        // Every invoice is consulted whatever its current status, and each answer goes through
        // aplicarRetorno, which saves it. Unknown ids are skipped.
        for (Long id : idsNotaFiscal) {
            NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(id);
            if (notaFiscal != null) {
                aplicarRetorno(sessao, notaFiscal, consultar(sessao, notaFiscal));
            }
        }
    }

    public void processaRetornoLoteNfse(Sessao sessao, List<File> arquivos) throws UnicoMensagemUsuarioException {
        for (File arquivo : arquivos) {
            String xml;
            try {
                // Each file is read whole as UTF-8. A read failure aborts the remaining files with
                // the file path in the exception.
                xml = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + arquivo.getAbsolutePath(), e);
            }
            // One file may yield several answers; null means there is nothing to apply for this
            // file.
            List<RetornoProvedor> retornos = getInstanciaNfse().processarRetornoLote(xml);
            if (retornos == null) {
                continue;
            }
            for (RetornoProvedor retorno : retornos) {
                // o retorno do lote identifica a nota pelo numero do RPS
                if (Util.stringNullOrEmpty(retorno.getNumeroNotaFiscal())) {
                    mandarMensagem(retorno.getMensagem());
                    continue;
                }
                // Every outgoing invoice of the session branch found for that RPS number receives
                // the same answer, so invoices sharing a number are all updated.
                List<NotaFiscal> notas = NotaFiscalRN.getInstance().getDao().buscarListaNota(retorno.getNumeroNotaFiscal(), null, null, sessao.getFilial().getId(), TipoNotaFiscal.SAIDA, null);
                if (notas != null) {
                    for (NotaFiscal notaFiscal : notas) {
                        aplicarRetorno(sessao, notaFiscal, retorno);
                    }
                }
            }
        }
    }

    public void importarArquivoAIDF(Sessao sessao, List<String> arquivos) throws UnicoMensagemUsuarioException {
        // JanelaProcessoNfseUnico entrega as linhas ja lidas do arquivo da AIDF
        List<NotaFiscalAIDF> notas = getInstanciaNfse().importarArquivoAIDF(arquivos);
        if (notas != null) {
            // o codigo de verificacao da AIDF segue com o RPS de mesmo numero
            for (NotaFiscalAIDF aidf : notas) {
                // The invoice found by RPS number in the session branch gets the AIDF verification
                // code and is saved. Entries without a matching invoice are skipped.
                NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarNota(aidf.getNumeroRps(), null, null, sessao.getFilial().getId(), TipoNotaFiscal.SAIDA, null);
                if (notaFiscal != null) {
                    notaFiscal.setCodigoAutenticidadeNfse(aidf.getCodigoVerificacao());
                    NotaFiscalRN.getInstance().alterar(notaFiscal, sessao);
                }
            }
        }
        // The final message counts the AIDF entries read, not the invoices updated, and shows zero
        // when the transmitter returns null.
        mandarMensagem(XorStringDecoderB.decode("") + (notas != null ? notas.size() : 0));
    }

    public RetornoImpressaoNfse imprimirNFSe(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        // Default: prefer the city hall link when one is available.
        return imprimirNFSe(sessao, idNotaFiscal, false);
    }

    /**
     * @param gerarArquivo gera o PDF mesmo quando a prefeitura fornece o link de impressao
     */
    public RetornoImpressaoNfse imprimirNFSe(Sessao sessao, Long idNotaFiscal, boolean gerarArquivo) throws UnicoMensagemUsuarioException {
        RetornoImpressaoNfse retorno = new RetornoImpressaoNfse();
        NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
        // An unknown id returns an empty result with no type set.
        if (notaFiscal == null) {
            return retorno;
        }
        // The link is returned only when no file is forced, the invoice has a link and the branch
        // prints from the city hall. The branch parameters must be present here. Otherwise the
        // transmitter renders the document.
        if (!gerarArquivo && !Util.stringNullOrEmpty(notaFiscal.getLinkNfse())
                && sessao.getFilial().getParametroNFSE().isImpressaoNfsePrefeitura()) {
            retorno.setTipo(TipoRetornoImpressaoNfse.LINK);
            retorno.setLink(notaFiscal.getLinkNfse());
            return retorno;
        }
        RetornoImpressaoRpsNfse impressao = getInstanciaNfse().imprimirNFSe(gerarPrestador(sessao.getFilial()), gerarRps(sessao.getFilial(), notaFiscal));
        // Without a generated file the result stays empty. With one, the name comes from the
        // transmitter or, failing that, is built from XorStringDecoderB.decode text around the
        // invoice number.
        if (impressao != null && impressao.getArquivo() != null) {
            retorno.setTipo(TipoRetornoImpressaoNfse.ARQUIVO);
            retorno.setArquivo(impressao.getArquivo());
            retorno.setDiretorio(XorStringDecoderB.decode(""));
            retorno.setNomeArquivo(!Util.stringNullOrEmpty(impressao.getNomeArquivo()) ? impressao.getNomeArquivo()
                    : XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + XorStringDecoderB.decode(""));
        }
        return retorno;
    }

    /**
     * Gera a impressao no layout padrao do sistema (sem consultar o provedor).
     */
    public byte[] gerarArquivoPadraoImpressao(Filial filial, NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
        // Every part is built from the filial argument, not the session, and no transmitter is
        // involved. The document prints as NFS-e when authorized or when an NFS-e number exists,
        // otherwise as RPS.
        RetornoImpressaoRpsNfse impressao = ImpressaoRpsNfse.getInstance().imprimir(gerarRps(filial, notaFiscal), gerarPrestador(filial),
                gerarParametros(filial),
                StatusNotaFiscal.NFSE_AUTORIZADA.equals(notaFiscal.getStatus()) || !Util.stringNullOrEmpty(notaFiscal.getNumeroNfse()) ? TipoImpressao.NFSE : TipoImpressao.RPS);
        return impressao != null ? impressao.getArquivo() : null;
    }

    /**
     * JanelaProcessoNfseUnico entrega modelo, serie e o numero (inicial e final); o provedor (ProvedorInfisc) recebe numero, numero final e serie.
     */
    public void inutilizarNumeracao(String modelo, String serie, String numeroInicial, String numeroFinal) throws UnicoMensagemUsuarioException {
        // Uses the constructor session's branch for the prestador and passes the range and series
        // to the transmitter. Any provider message is relayed.
        RetornoProvedor retorno = getInstanciaNfse().inutilizarNumeracao(gerarPrestador(sessao.getFilial()), numeroInicial, numeroFinal, serie);
        if (retorno != null) {
            mandarMensagem(retorno.getMensagem());
        }
    }

    public Class getClasseEnumMotivoCancelamento() throws UnicoMensagemUsuarioException {
        // Null when the transmitter has no provider. The call may also create the cached
        // transmitter.
        Provedor provedor = getInstanciaNfse().getProvedor();
        return provedor != null ? provedor.getClasseEnumMotivoCancelamento() : null;
    }

    public void validaExclusaoNota(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
        // Default: consult the provider for invoices awaiting a reply.
        validaExclusaoNota(sessao, idNotaFiscal, true);
    }

    /**
     * Impede excluir uma nota cujo RPS ja foi autorizado (ou esta em processamento) na prefeitura.
     *
     * @param consultarProvedor consulta a situacao do RPS no provedor quando a nota aguarda retorno
     */
    public void validaExclusaoNota(Sessao sessao, Long idNotaFiscal, boolean consultarProvedor) throws UnicoMensagemUsuarioException {
        NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);
        if (notaFiscal == null) {
            return;
        }
        StatusNfse status = null;
        // The provider is asked only for invoices awaiting a reply, and only when consulting is
        // allowed.
        if (consultarProvedor && StatusNotaFiscal.NFSE_AGUARDANDO_RETORNO.equals(notaFiscal.getStatus())) {
            RetornoProvedor retorno = consultar(sessao, notaFiscal);
            status = retorno != null ? retorno.getStatusNfse() : null;
        }
        // Deletion is blocked when the invoice is authorized locally or the consult reports
        // authorization.
        if (StatusNotaFiscal.NFSE_AUTORIZADA.equals(notaFiscal.getStatus()) || StatusNfse.AUTORIZADA.equals(status)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // An awaiting invoice is blocked unless the consult reports rejection. Without a consult
        // the status is null, so any awaiting invoice is blocked; awaiting plus a REJEITADA
        // consult allows deletion.
        if (StatusNotaFiscal.NFSE_AGUARDANDO_RETORNO.equals(notaFiscal.getStatus()) && !StatusNfse.REJEITADA.equals(status)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }
}
