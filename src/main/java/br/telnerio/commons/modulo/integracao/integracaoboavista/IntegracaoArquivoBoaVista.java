/*
 * Builds the fixed-width remittance file of receivable documents for the credit bureau.
 * geraRemessa first requires a periodicity and completes any missing period dates through
 * ajustaPeriodo. It then fetches the documents of one type within that period and writes a header
 * for the head office. After that comes one detail record for each document whose client can be
 * found, and finally a footer with the count and sum of those same records. Clients are read
 * through a cache that lives as long as the instance.
 */
package br.telnerio.commons.modulo.integracao.integracaoboavista;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.FinanceiroDadoCommonRN;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.enuns.TipoData;
import br.telnerio.commons.modulo.integracao.integracaoboavista.enuns.Periodicidade;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Arquivo de títulos a receber (comportamento de pagamento dos clientes) enviado ao bureau de crédito:
 * cabeçalho com a empresa, o período e a periodicidade do envio, um registro por título e o rodapé com os totais.
 */
public class IntegracaoArquivoBoaVista implements IntegracaoArquivo {

    /**
     * Width shared by all three record types. Each layout ends in a blank run that reaches exactly
     * position 200: header 102 + 99 - 1, detail 170 + 31 - 1, footer 27 + 174 - 1.
     */
    private static final int TAMANHO_REGISTRO = 200;

    /**
     * Record-type codes written in positions 1 and 2 of each record.
     */
    private static final int REGISTRO_CABECALHO = 0;
    private static final int REGISTRO_TITULO = 1;
    private static final int REGISTRO_RODAPE = 99;

    /**
     * Not final because ajustaPeriodo fills the null dates on the first geraRemessa. Later calls
     * on the same instance reuse the dates filled then.
     */
    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private final Periodicidade periodicidade;

    /**
     * Keyed by entity id. HashMap.computeIfAbsent stores nothing when the lookup returns null, so
     * an unknown id is queried again every time it appears.
     */
    private final Map<Long, Entidade> cacheEntidade = new HashMap<>();

    public IntegracaoArquivoBoaVista(LocalDate dataInicial, LocalDate dataFinal, Periodicidade periodicidade) {
        this.dataInicial = dataInicial;
        this.dataFinal = dataFinal;
        this.periodicidade = periodicidade;
    }

    @Override
    public String getNomeArquivo() {
        // File name is a fixed prefix, the current date formatted with a fixed pattern, and a
        // fixed suffix. Two files generated on the same date and pattern therefore get the same
        // name.
        return XorStringDecoderB.decode("")
                + Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderB.decode(""))
                + XorStringDecoderB.decode("");
    }

    @Override
    public void importaArquivo() {
    }

    @Override
    public void visualizaArquivo() {
    }

    @Override
    public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException {
        // Checked before anything else because both the header field and the switch in
        // ajustaPeriodo dereference periodicidade. A switch on a null enum throws
        // NullPointerException.
        if (periodicidade == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Must run before the query so that neither date passed to it is null.
        ajustaPeriodo();

        List<FinanceiroDado> titulos = FinanceiroDadoCommonRN.getInstance()
                .buscaDocumentosPorTipoPeriodo(XorStringDecoderB.decode(""), dataInicial, dataFinal);
        // A period with no documents stops with a user message instead of producing a file with
        // only a header and a footer.
        if (Util.listNullOrEmpty(titulos)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        ArquivoRemessaIntegracao arquivo = new ArquivoRemessaIntegracao();
        // The head office may be null; getRegistroCabecalho then writes an empty CNPJ and a null
        // name.
        arquivo.add(getRegistroCabecalho(FilialCommonRN.getInstance().buscaMatriz()));

        // Only detail records that were actually written are counted. The header and footer are
        // not. Example: three documents, one whose client is not found and one with a null value,
        // give quantidade 2 and a total equal to the value of the remaining one.
        int quantidade = 0;
        BigDecimal valorTotal = BigDecimal.ZERO;
        for (FinanceiroDado titulo : titulos) {
            Entidade cliente = buscaEntidade(titulo.getIdEntidade());
            // Documents with a null or unknown client id are left out silently, with no record and
            // no effect on the totals.
            if (cliente == null) {
                continue;
            }
            arquivo.add(getRegistroTitulo(titulo, cliente));
            quantidade++;
            // A null value still produces a detail record and is counted, but it adds nothing to
            // the total.
            if (titulo.getValor() != null) {
                valorTotal = valorTotal.add(titulo.getValor());
            }
        }

        arquivo.add(getRegistroRodape(quantidade, valorTotal));
        return arquivo;
    }

    /**
     * Sem período informado, o envio cobre o último período da periodicidade escolhida, até hoje.
     */
    private void ajustaPeriodo() {
        // Dates given by the caller are kept as they are; only a missing date is filled. The end
        // date defaults to today, and the start date is derived from the end date.
        if (dataFinal == null) {
            dataFinal = DataHoraFactory.getData();
        }
        if (dataInicial == null) {
            switch (periodicidade) {
                case DIARIA:
                    dataInicial = dataFinal;
                    break;
                // Inclusive ranges: weekly covers 7 days (end minus 6) and fortnightly covers 15
                // days (end minus 14). The default, which also handles MENSAL, covers one calendar
                // month ending on the end date.
                case SEMANAL:
                    dataInicial = dataFinal.minusWeeks(1).plusDays(1);
                    break;
                case QUINZENAL:
                    dataInicial = dataFinal.minusDays(14);
                    break;
                default:
                    dataInicial = dataFinal.minusMonths(1).plusDays(1);
                    break;
            }
        }
    }

    private Registro getRegistroCabecalho(Filial matriz) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decode(""), TAMANHO_REGISTRO);
        registro.add(XorStringDecoderB.decode(""), 1, 1, REGISTRO_CABECALHO, 2);
        // Only the digits of the CNPJ are kept, in 14 positions (3 to 16). The name takes 60
        // positions (17 to 76).
        registro.addComoNumero(XorStringDecoderB.decode(""), 3, 2, matriz != null ? Util.apenasNumeros(matriz.getCnpj()) : "", 14);
        registro.add(XorStringDecoderB.decode(""), 17, 3, matriz != null ? matriz.getRazaoSocial() : null, 60);
        registro.add(XorStringDecoderB.decode(""), 77, 4, dataInicial, TipoData.AAAAMMDD, 8);
        registro.add(XorStringDecoderB.decode(""), 85, 5, dataFinal, TipoData.AAAAMMDD, 8);
        // The periodicity id gets a single position, so ids must stay one digit.
        registro.add(XorStringDecoderB.decode(""), 93, 6, periodicidade.getId(), 1);
        // Generation date, which is always today and independent of the period.
        registro.add(XorStringDecoderB.decode(""), 94, 7, DataHoraFactory.getData(), TipoData.AAAAMMDD, 8);
        registro.addBrancos(XorStringDecoderB.decode(""), 102, 8, 99);
        return registro;
    }

    private Registro getRegistroTitulo(FinanceiroDado titulo, Entidade cliente) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decode(""), TAMANHO_REGISTRO);
        registro.setSufixoCritica(titulo.getDocumento());
        // A client without a person type is treated as FISICA, both for the type field and for the
        // choice of name.
        TipoPessoa tipoPessoa = cliente.getTipoPessoa() != null ? cliente.getTipoPessoa() : TipoPessoa.FISICA;

        registro.add(XorStringDecoderB.decode(""), 1, 1, REGISTRO_TITULO, 2);
        registro.add(XorStringDecoderB.decode(""), 3, 2, tipoPessoa.getTipoString(), 1);
        // Only the digits of the CPF or CNPJ are kept; a null document becomes empty.
        registro.addComoNumero(XorStringDecoderB.decode(""), 4, 3, Util.apenasNumeros(cliente.getCnpjCpf() != null ? cliente.getCnpjCpf() : ""), 14);
        // A JURIDICA client with a filled company name uses that name; every other case uses nome.
        registro.add(XorStringDecoderB.decode(""), 18, 4,
                TipoPessoa.JURIDICA.equals(tipoPessoa) && !Util.stringNullOrEmpty(cliente.getRazaoSocial()) ? cliente.getRazaoSocial() : cliente.getNome(), 60);
        registro.add(XorStringDecoderB.decode(""), 78, 5, titulo.getDocumento(), 20);
        // A null installment is written as 0 in three positions.
        registro.add(XorStringDecoderB.decode(""), 98, 6, titulo.getParcela() != null ? titulo.getParcela() : 0, 3);
        // Issue and due dates are mandatory, and the settlement date (baixa) is optional.
        addData(registro, 101, 7, titulo.getEmissao(), true);
        addData(registro, 109, 8, titulo.getVencimento(), true);
        // Each amount takes 15 positions (here 117 to 131) for the parameters 13 and 2, as the
        // next field starting at 132 shows.
        registro.add(XorStringDecoderB.decode(""), 117, 9, titulo.getValor(), 13, 2);
        addData(registro, 132, 10, titulo.getBaixa(), false);
        registro.add(XorStringDecoderB.decode(""), 140, 11, titulo.getValorPagoRecebido(), 13, 2, true, false);
        registro.add(XorStringDecoderB.decode(""), 155, 12, titulo.getSaldo(), 13, 2, true, false);
        registro.addBrancos(XorStringDecoderB.decode(""), 170, 13, 31);
        return registro;
    }

    private Registro getRegistroRodape(int quantidade, BigDecimal valorTotal) throws UnicoMensagemUsuarioException {
        Registro registro = new Registro(XorStringDecoderB.decode(""), TAMANHO_REGISTRO);
        registro.add(XorStringDecoderB.decode(""), 1, 1, REGISTRO_RODAPE, 2);
        // Count in 9 positions (3 to 11), then the total in 15 positions (12 to 26).
        registro.add(XorStringDecoderB.decode(""), 3, 2, quantidade, 9);
        registro.add(XorStringDecoderB.decode(""), 12, 3, valorTotal, 13, 2);
        registro.addBrancos(XorStringDecoderB.decode(""), 27, 4, 174);
        return registro;
    }

    /** Data de tamanho fixo: sem data, o campo vai em branco (e é criticado quando obrigatório). */
    private void addData(Registro registro, int posicao, int sequencia, LocalDate data, boolean obrigatorio) {
        if (data == null) {
            if (obrigatorio) {
                // A mandatory date goes through add with an empty value, unlike the optional case,
                // which writes plain blanks.
                registro.add(XorStringDecoderB.decode(""), posicao, sequencia, "", 8);
            } else {
                registro.addBrancos(XorStringDecoderB.decode(""), posicao, sequencia, 8);
            }
            return;
        }
        registro.add(XorStringDecoderB.decode(""), posicao, sequencia, data, TipoData.AAAAMMDD, 8);
    }

    private Entidade buscaEntidade(Long idEntidade) {
        // A null id is returned as null without touching the cache, because computeIfAbsent would
        // reject a null key only for some maps.
        if (idEntidade == null) {
            return null;
        }
        return cacheEntidade.computeIfAbsent(idEntidade, id -> EntidadeCommonRN.getInstance().buscarPorId(id));
    }
}
