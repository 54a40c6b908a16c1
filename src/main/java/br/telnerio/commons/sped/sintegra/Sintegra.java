package br.telnerio.commons.sped.sintegra;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.InutilizacaoNfe;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoTelefone;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.CidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.InutilizacaoNfeCommonRN;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import unnamed.XorStringDecoderA;

public class Sintegra extends AbstractRegraNegocioSimplificada {

    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private Filial filial;
    private int totalTipo10;
    private int totalTipo11;
    private int totalTipo50;
    private int totalTipo51;
    private int totalTipo53;
    private int totalTipo54;
    private int totalTipo57;
    private int totalTipo60;
    private int totalTipo61;
    private int totalTipo74;
    private int totalTipo75;
    private int totalTipo76;
    private int totalTipo77;
    private int totalTipo70;
    private int totalTipo71;
    private int totalTipo85;
    private int totalTipo86;
    private int totalTipo88;
    private int totalTipo88EAN;
    private int totalTipo88STES;
    private int totalTipo88STITNF;
    private boolean temReducaoZ;
    private boolean informaPisCofins;
    private boolean utilizaValidadorSEF;
    private TipoCalculoCusto tipoCalculoCusto;
    private HashSet<SintegraException> excecoes;
    private String cfopVendaECF;
    private boolean zerarNotasECF;
    private String codigoEstadoFilial;
    private HashMap<String, Produto> produtosUtilizados;
    private List<String> produtosJaCriticados;
    private LocalDate dataEstoque;
    private boolean enviarInativoEstoque;
    private List<Long> idProdutos;
    private List<TipoProduto> listaTipoProduto;
    private List<TipoProduto> listaTipoProdutoRegistro88;
    private boolean informarValorFreteEmOutras;
    private boolean reducao20IsentoReg50;
    private boolean reducao70IsentoReg50;
    private boolean valorLiquidoRegistro60I;
    private boolean naoEnviarICMSSTOutrasDespesas;
    private boolean enviarVendaManualJaRegistradaEmECF;
    private boolean somarValorIPIOutras;
    private List<Sintegra88STITNF> lista88STITNFAnterior;
    private List<Sintegra88STITNF> lista88STITNFParaImpressao;
    private List<Sintegra88STES> lista88STESParaImpressao;
    private boolean enviarFcpSTEmOutrasDespesas;
    private CacheLocal cacheLocal;
    private boolean enviarICMSEntradaEmOutras;


    public Remessa gerarSintegra(final String nomeArquivo, final LocalDate dataInicial, final LocalDate dataFinal, final Filial filial,
                                 final boolean registro50, final boolean registro51, final boolean registro53, final boolean registro54,
                                 final boolean registro60A, final boolean registro60B, final boolean registro60C, final boolean registro60D,
                                 final boolean registro60E, final boolean registro74, final boolean registro75, final boolean registro76,
                                 final boolean registro77, final boolean registro61, final boolean registro61R,
                                 final int tipoFinalidade, final boolean registro88, final boolean registro70, final boolean informaPisCofins,
                                 final boolean utilizaSEF, final TipoCalculoCusto tipoCalculoCusto, final boolean zerarNotasECF,
                                 final boolean incluirRelatorioExcecoes, final boolean registroEAN, final LocalDate dataEstoque,
                                 final boolean enviarInativo, final Sessao sessao, final boolean considerarCancelados,
                                 final List<Long> idProdutos, final boolean infValorOutrasDespesas, final boolean reducao20IsentoReg50,
                                 final boolean reducao70IsentoReg50, final boolean valorLiquidoRegistro60I,
                                 final boolean naoEnviarICMSSTOutrasDespesas, final boolean enviarVendaManualJaRegistradaEmECF,
                                 final boolean somarValorIPIOutras, final List<TipoProduto> listaTipoProduto,
                                 final boolean registro88STES, final boolean registro88STITNF, final List<TipoProduto> listaTipoProdutoRegistro88,
                                 final boolean enviarFcpSTEmOutrasDespesas, final boolean enviarICMSEntradaEmOutras)
            throws UnicoMensagemUsuarioException {

        this.dataEstoque = dataEstoque;
        if(dataEstoque==null){
            this.dataEstoque = dataFinal;
        }
        this.somarValorIPIOutras = somarValorIPIOutras;

        this.enviarVendaManualJaRegistradaEmECF = enviarVendaManualJaRegistradaEmECF;

        this.enviarInativoEstoque = enviarInativo;

        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.informaPisCofins = informaPisCofins;
        this.utilizaValidadorSEF = utilizaSEF;
        this.tipoCalculoCusto = tipoCalculoCusto;
        this.filial = filial;
        this.zerarNotasECF = zerarNotasECF;
        this.idProdutos = idProdutos;
        this.informarValorFreteEmOutras = infValorOutrasDespesas;
        this.reducao20IsentoReg50 = reducao20IsentoReg50;
        this.reducao70IsentoReg50 = reducao70IsentoReg50;

        this.valorLiquidoRegistro60I = valorLiquidoRegistro60I;
        this.naoEnviarICMSSTOutrasDespesas = naoEnviarICMSSTOutrasDespesas;


        this.listaTipoProduto = listaTipoProduto;
        this.listaTipoProdutoRegistro88 = listaTipoProdutoRegistro88;
        this.enviarFcpSTEmOutrasDespesas = enviarFcpSTEmOutrasDespesas;
        this.enviarICMSEntradaEmOutras = enviarICMSEntradaEmOutras;
        this.produtosUtilizados = new HashMap<>();
        this.produtosJaCriticados = new ArrayList<>();

        this.lista88STITNFAnterior = new ArrayList<>();
        this.lista88STITNFParaImpressao = new ArrayList<>();

        this.lista88STESParaImpressao = new ArrayList<>();

        this.excecoes = null;
        this.codigoEstadoFilial = null;
        this.cacheLocal = null;

        this.totalTipo10 = 0;
        this.totalTipo11 = 0;
        this.totalTipo50 = 0;
        this.totalTipo51 = 0;
        this.totalTipo53 = 0;
        this.totalTipo54 = 0;
        this.totalTipo57 = 0;
        this.totalTipo60 = 0;
        this.totalTipo61 = 0;
        this.totalTipo74 = 0;
        this.totalTipo75 = 0;
        this.totalTipo76 = 0;
        this.totalTipo77 = 0;
        this.totalTipo70 = 0;
        this.totalTipo71 = 0;
        this.totalTipo85 = 0;
        this.totalTipo86 = 0;
        this.totalTipo88 = 0;
        this.totalTipo88EAN = 0;

        ArquivoSintegra sintegra = new ArquivoSintegra();

        // REGISTRO 10
        this.registro10(sintegra, tipoFinalidade);

        // REGISTRO 11
        this.registro11(sintegra);

        // REGISTRO 50, 50INUTILIZADAS
        if (registro50) {
            this.registro50(sintegra);
            this.registro50Inutilizadas(sintegra);
        }

        // REGISTRO 51
        if (registro50 && registro51) {
            this.registro51(sintegra);
        }

        // REGISTRO 53
        if (registro50 && registro53) {
            this.registro53(sintegra);
        }

        // REGISTRO 54
        if (registro50 && registro54) {
            this.registro54(sintegra, sessao);
        }

        // REGISTRO 60
        if (registro60A || registro60B || registro60C || registro60D || registro60E) {
            this.registro60(sintegra, registro60A, registro60B, registro60C, registro60D, registro60E);
        }
        // REGISTRO 61
        if (registro61) {
            this.registro61(sintegra, considerarCancelados);
        }
        // REGISTRO 61R
        if (registro61R) {
            this.registro61R(sintegra, considerarCancelados);
        }

        // REGISTRO 70
        if (registro70) {
            this.registro70(sintegra);
            this.registro70CTe(sintegra);
        }

        // REGISTRO 74 [INVENTARIO]
        if (registro74) {
            this.registro74Estoque(sessao, sintegra);
        }

        // REGISTRO 75
        if (registro75) {
            this.registro75(sintegra);
        }

        // REGISTRO 76
        if (registro76) {
            this.registro76(sintegra);
        }

        // REGISTRO 77
        if (registro77) {
            this.registro77(sintegra);
        }

        // REGISTRO 85 e 86 (desativados)
        if (false) {
            this.registro85(sintegra);
            this.registro86(sintegra);
        }

        // REGISTRO 88EAN
        if (registroEAN) {
            this.registro88EAN(sintegra);
        }

        // REGISTRO 88
        if (registro88) {
            this.geraTipo88(sintegra);
        }

        // REGISTRO 88STES
        if (registro88STES) {
            this.registro88STES(sintegra, sessao, filial);
        }

        // REGISTRO 88STITNF
        if (registro88STITNF) {
            this.registro88STITNF(sintegra);
        }

        // REGISTRO 90
        this.registro90(sintegra, sessao);

        sintegra.append(Util.lineSeparator);


        if (registro60A) {
            this.verificaReducoesFaltantes();
        }

        Malote malote = new Malote();
        boolean temExcecao = this.getExcecoes().size() > 0;
        boolean temNf88STITNF = (!Util.listNullOrEmpty(lista88STITNFParaImpressao) || !Util.listNullOrEmpty(lista88STESParaImpressao));

        if (incluirRelatorioExcecoes && (temExcecao || temNf88STITNF)) {
            malote.inclui("pdf", SintegraRelatorioExcecao.getInstance().
                    imprimirExcecoesArquivo(this.getExcecoes(), this.dataInicial, this.dataFinal,
                            lista88STITNFParaImpressao, lista88STESParaImpressao));
        }

        malote.incluiArquivo(nomeArquivo, sintegra.getFileClosed());
        malote.fecha();

        return new Remessa(malote);
    }

    private void registro10(final ArquivoSintegra sintegra, final int tipoFinalidade) {
        String cidadeFilial = "";
        Cidade cidadeObj;

        if (!Util.longNullOuZero(filial.getIdCidade())) {
            cidadeObj = CidadeCommonRN.getInstance().buscarPorId(filial.getIdCidade());
            if (cidadeObj != null) {
                cidadeFilial = cidadeObj.getNome();
            }
        }

        String telefone = "";
        if (TipoTelefone.TELEFONE.equals(this.filial.getTipoTelefone())) {
            telefone = Util.apenasNumeros(this.filial.getTelefone());
            if (telefone.length()>10) {
                telefone = telefone.substring(1);
            }
        }
        sintegra.append(this.formatar(XorStringDecoderA.decryptWithFixedKey(""), 2));
        sintegra.append(this.formatar(this.filial.getCnpj(), 14, true));
        sintegra.append(this.formatar(this.filial.getInscricaoEstadual(), 14, false));
        sintegra.append(this.formatar(this.filial.getRazaoSocialCompleta(), 35));

        sintegra.append(this.formatar(cidadeFilial, 30));
        sintegra.append(this.formatar(this.getCodigoEstadoFilial().toUpperCase(), 2));

        sintegra.append(this.formatar(telefone, 10, true));

        sintegra.append(this.formatar(this.dataInicial));
        sintegra.append(this.formatar(this.dataFinal));
        if (this.isUtilizaValidadorSEF()) {
            sintegra.append(this.formatar("", 1));
        } else {
            sintegra.append(this.formatar("", 1));
        }
        sintegra.append(this.formatar("", 1));
        sintegra.append(this.formatar(tipoFinalidade, 1, true));
        sintegra.append(Util.newLine());
        this.totalTipo10++;
    }

    private void registro11(final ArquivoSintegra sintegra) {
        sintegra.append(this.formatar("", 2));
        sintegra.append(this.formatar(this.filial.getEndereco(), 34));
        String numeroFilial = Util.apenasNumeros(this.filial.getNumero());

        if (Util.stringNullOrEmpty(numeroFilial)) {
            numeroFilial = XorStringDecoderA.decryptWithFixedKey("");
        }
        sintegra.append(this.formatar(numeroFilial, 5, true));
        sintegra.append(this.formatar(this.filial.getComplemento(), 22));
        sintegra.append(this.formatar(this.filial.getBairro(), 15));
        sintegra.append(this.formatar(this.filial.getCep(), 8, true));
        sintegra.append(this.formatar(this.filial.getResponsavel(), 28));

        if (Util.stringNullOrEmpty(this.filial.getResponsavel())) {
            this.getExcecoes().add(new SintegraException(XorStringDecoderA.decryptWithFixedKey(""), "",
                    XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        }

        sintegra.append(this.formatar(Util.apenasNumeros(this.filial.getTelefone()), 12, true));
        sintegra.append(Util.newLine());
        this.totalTipo11++;
    }

    private void registro50Inutilizadas(final ArquivoSintegra sintegra) {

        List<InutilizacaoNfe> lista = InutilizacaoNfeCommonRN.getInstance().buscarNumeracoesInutilizadasPorPeriodo(
                this.dataInicial, this.dataFinal, filial.getId());
        for (InutilizacaoNfe inutilizacao : lista) {
            for (int seq = inutilizacao.getSequenciaInicial(); seq <= inutilizacao.getSequenciaFinal(); seq++) {
                sintegra.append(XorStringDecoderA.decryptWithFixedKey(""));
                sintegra.append(this.formatar(BigDecimal.ZERO, 14));
                sintegra.append(this.formatar("", 14));
                sintegra.append(this.formatar(inutilizacao.getData().toLocalDate()));
                sintegra.append(this.formatar("", 2));
                sintegra.append(this.formatar(inutilizacao.getModelo(), 2));
                sintegra.append(this.formatar(inutilizacao.getSerie(), 3));
                sintegra.append(this.formatar(Util.zeroEsquerda(seq, 6), 6));
                sintegra.append(this.formatar("", 4, true));
                sintegra.append(this.formatar("", 1));
                sintegra.append(this.formatar(BigDecimal.ZERO, 13));
                sintegra.append(this.formatar(BigDecimal.ZERO, 13));
                sintegra.append(this.formatar(BigDecimal.ZERO, 13));
                sintegra.append(this.formatar(BigDecimal.ZERO, 13));
                sintegra.append(this.formatar(BigDecimal.ZERO, 13));
                sintegra.append(this.formatar(BigDecimal.ZERO, 4));
                sintegra.append(this.formatar(XorStringDecoderA.decryptWithFixedKey(""), 1));
                sintegra.append(Util.newLine());
                this.totalTipo50++;
            }
        }
    }
}
