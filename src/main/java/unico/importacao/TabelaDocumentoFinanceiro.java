/*
 * Holds one financial document record as a flat set of nullable fields, each tagged with
 * AnotacaoImportacaoCampo metadata: a descricao and, for some fields, an explicit nomeColuna and a
 * chavesEstrangeiras label. Fields that describe a related record come in groups: an ID field
 * followed by text fields that share one chavesEstrangeiras label and name a column such as
 * codigo, nome, descricao or agencia. The constructor fixes the three values handed to
 * LayoutTabela. After that, state changes only through plain setters that assign without checks,
 * so any field stays null until a caller or an import fills it.
 */
package unico.importacao;

import br.telnerio.commons.core.importacao.AnotacaoImportacaoCampo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderB;

/**
 * Extends LayoutTabela and overrides getDescricaoCampoAdicional. The superclass arguments are
 * supplied once, in the constructor, and no method here changes them later.
 */
public class TabelaDocumentoFinanceiro extends LayoutTabela{

    /**
     * Own identifier of the record. It is a Long rather than a long, so an identifier that was
     * never set reads as null instead of 0.
     */
    @AnotacaoImportacaoCampo(descricao = "ID")
    private Long id;

    /**
     * Filial group: idFilial holds the key, while codigoFilial and nomeFilial share the label
     * fk_financeiro_filial and name the codigo and nome columns. The same id, codigo and nome
     * layout repeats for entidade, banco, portador, entidade de destino, plano de contas,
     * representante and administradora.
     */
    @AnotacaoImportacaoCampo(descricao = "ID da filial")
    private Long idFilial;

    @AnotacaoImportacaoCampo(descricao = "C\u00f3digo da filial", nomeColuna = "codigo", chavesEstrangeiras = "fk_financeiro_filial")
    private String codigoFilial;

    @AnotacaoImportacaoCampo(descricao = "Nome da filial", nomeColuna = "nome", chavesEstrangeiras = "fk_financeiro_filial")
    private String nomeFilial;

    @AnotacaoImportacaoCampo(descricao = "ID da entidade")
    private Long idEntidade;

    @AnotacaoImportacaoCampo(descricao = "C\u00f3digo da entidade", nomeColuna = "codigo", chavesEstrangeiras = "fk_financeiro_entidade")
    private String codigoEntidade;

    @AnotacaoImportacaoCampo(descricao = "Nome da Entidade", nomeColuna = "nome", chavesEstrangeiras = "fk_financeiro_entidade")
    private String nomeEntidade;

    /**
     * tipo is free text and tipoOrigem a nullable Integer. No set of allowed values is enforced
     * here, so any string or number, including null, is stored as given.
     */
    @AnotacaoImportacaoCampo(descricao = "Tipo")
    private String tipo;

    @AnotacaoImportacaoCampo(descricao = "Tipo da origem do documento")
    private Integer tipoOrigem;

    @AnotacaoImportacaoCampo(descricao = "ID da origem do financeiro")
    private Long idOrigem;

    /**
     * parcela and totalParcelas are independent fields. No method compares them, so a record with
     * parcela 5 and totalParcelas 3 is held exactly as set.
     */
    @AnotacaoImportacaoCampo(descricao = "Parcela")
    private Integer parcela;

    @AnotacaoImportacaoCampo(descricao = "N\u00famero do documento")
    private String documento;

    @AnotacaoImportacaoCampo(descricao = "ID do tipo de documento financeiro")
    private Long idTipoDocumentoFinanceiro;

    /**
     * This is the only text field under fk_financeiro_tipdocfin, and it names the descricao column
     * rather than codigo or nome. Unlike most other groups, this one therefore has no code field.
     */
    @AnotacaoImportacaoCampo(descricao = "Descri\u00e7\u00e3o do tipo de documento financeiro", nomeColuna = "descricao", chavesEstrangeiras = "fk_financeiro_tipdocfin")
    private String descricaoTipoDocumentoFinanceiro;

    @AnotacaoImportacaoCampo(descricao = "Status do documento")
    private String status;

    /**
     * Dates here are LocalDate values with no time zone or time of day. registro is the only
     * LocalDateTime field, so it alone keeps hours and minutes.
     */
    @AnotacaoImportacaoCampo(descricao = "Data da entrada")
    private LocalDate entrada;

    @AnotacaoImportacaoCampo(descricao = "Data e hora do registro")
    private LocalDateTime registro;

    @AnotacaoImportacaoCampo(descricao = "Data da emiss\u00e3o")
    private LocalDate emissao;

    @AnotacaoImportacaoCampo(descricao = "Data para identificar pagameto recorrente")
    private LocalDate dataReferencia;

    @AnotacaoImportacaoCampo(descricao = "Data de vencimento")
    private LocalDate vencimento;

    @AnotacaoImportacaoCampo(descricao = "Data de pagamento")
    private LocalDate pagamento;

    @AnotacaoImportacaoCampo(descricao = "Data da baixa")
    private LocalDate baixa;

    /**
     * valor and saldo are BigDecimal. BigDecimal.equals also compares scale, so 10.0 and 10.00 are
     * not equal under equals, while compareTo returns 0 for them. Comparisons of amounts should
     * therefore use compareTo.
     */
    @AnotacaoImportacaoCampo(descricao = "Valor do documento")
    private BigDecimal valor;

    @AnotacaoImportacaoCampo(descricao = "Saldo do documento")
    private BigDecimal saldo;

    @AnotacaoImportacaoCampo(descricao = "")
    private String observacaoBoleto;

    @AnotacaoImportacaoCampo(descricao = "ID do banco")
    private Long idBanco;

    @AnotacaoImportacaoCampo(descricao = "C\u00f3digo do banco", nomeColuna = "codigo", chavesEstrangeiras = "fk_financeiro_banco")
    private String codigoBanco;

    @AnotacaoImportacaoCampo(descricao = "Nome do banco", nomeColuna = "nome", chavesEstrangeiras = "fk_financeiro_banco")
    private String nomeBanco;

    @AnotacaoImportacaoCampo(descricao = "ID do portador")
    private Long idPortador;

    @AnotacaoImportacaoCampo(descricao = "C\u00f3digo do portador", nomeColuna = "codigo", chavesEstrangeiras = "fk_financeiro_portador")
    private String codigoPortador;

    @AnotacaoImportacaoCampo(descricao = "Nome do portador", nomeColuna = "nome", chavesEstrangeiras = "fk_financeiro_portador")
    private String nomePortador;

    /**
     * agencia and numeroContaCorrente carry only a descricao, with no foreign-key label. They are
     * plain text columns, unlike the codigoBanco and nomeBanco pair above.
     */
    @AnotacaoImportacaoCampo(descricao = "C\u00f3digo da agencia")
    private String agencia;

    @AnotacaoImportacaoCampo(descricao = "C\u00f3digo da conta corrente")
    private String numeroContaCorrente;

    /**
     * A single String holds either document kind. No length or digit check is made here, so
     * formatted and unformatted forms are both kept as given.
     */
    @AnotacaoImportacaoCampo(descricao = "CNPJ ou CPF do emitente")
    private String cnpjCpfEmitente;

    @AnotacaoImportacaoCampo(descricao = "Nome do emitente")
    private String emitente;

    @AnotacaoImportacaoCampo(descricao = "ID da entidade de destino")
    private Long idEntidadeDestino;

    @AnotacaoImportacaoCampo(descricao = "C\u00f3digo da entidade de destino", nomeColuna = "codigo", chavesEstrangeiras = "fk_financeiro_entidadedestino")
    private String codigoEntidadeDestino;

    @AnotacaoImportacaoCampo(descricao = "Nome da entidade de destino", nomeColuna = "nome", chavesEstrangeiras = "fk_financeiro_entidadedestino")
    private String nomeEntidadeDestino;

    /**
     * Unlike the other ID fields, this one names its column explicitly as idCodigoContabil, so the
     * field name and the column name differ. Renaming the field alone does not change the column
     * it is tied to.
     */
    @AnotacaoImportacaoCampo(descricao = "ID do plano de contas", nomeColuna = "idCodigoContabil")
    private Long idPlanoConta;

    @AnotacaoImportacaoCampo(descricao = "C\u00f3digo do plano de contas", nomeColuna = "codigo", chavesEstrangeiras = "fk_financeiro_planocontas")
    private String codigoPlanoConta;

    @AnotacaoImportacaoCampo(descricao = "Nome do plano de contas", nomeColuna = "nome", chavesEstrangeiras = "fk_financeiro_planocontas")
    private String nomePlanoConta;

    /**
     * juros, multa and taxaFinanciamento are kept as the BigDecimal objects passed in. This class
     * applies no rounding and sets no scale.
     */
    @AnotacaoImportacaoCampo(descricao = "Juros")
    private BigDecimal juros;

    @AnotacaoImportacaoCampo(descricao = "Multa")
    private BigDecimal multa;

    @AnotacaoImportacaoCampo(descricao = "Percentual da taxa de financiamento")
    private BigDecimal taxaFinanciamento;

    /**
     * The three devolução fields put the prefix first in their column names (devolucaoCodigo,
     * devolucaoDescricao, devolucaoData), the reverse of the field names. Any code that matches by
     * column must use these spellings.
     */
    @AnotacaoImportacaoCampo(descricao = "C\u00f3digo da devolu\u00e7\u00e3o", nomeColuna = "devolucaoCodigo")
    private Integer codigoDevolucao;

    @AnotacaoImportacaoCampo(descricao = "Descri\u00e7\u00e3o da devolu\u00e7\u00e3o", nomeColuna = "devolucaoDescricao")
    private String descricaoDevolucao;

    @AnotacaoImportacaoCampo(descricao = "Data da devolu\u00e7\u00e3o", nomeColuna = "devolucaoData")
    private LocalDate dataDevolucao;

    /**
     * nossoNumero and its check digit, dvNossoNumero, are stored as separate Strings. No method
     * here joins them or verifies the digit.
     */
    @AnotacaoImportacaoCampo(descricao = "Nosso n\u00famero")
    private String nossoNumero;

    @AnotacaoImportacaoCampo(descricao = "D\u00edgito verificador do nosso n\u00famero")
    private String dvNossoNumero;

    /**
     * The account group differs from the id, codigo and nome pattern. Its two text fields under
     * fk_financeiro_contacorrente name the descricao and agencia columns instead.
     */
    @AnotacaoImportacaoCampo(descricao = "ID da conta corrente que gerou o boleto")
    private Long idContaGeraBoleto;

    @AnotacaoImportacaoCampo(descricao = "Nome da conta corrente que gerou o boleto", nomeColuna = "descricao", chavesEstrangeiras = "fk_financeiro_contacorrente")
    private String nomeContaGeraBoleto;

    @AnotacaoImportacaoCampo(descricao = "agencia da conta corrente que gerou o boleto", nomeColuna = "agencia", chavesEstrangeiras = "fk_financeiro_contacorrente")
    private String agenciaContaGeraBoleto;

    /**
     * Column name idCarteiraGeradaUBoleto is used exactly as written. carteiraGeraBoleto and
     * especieCarteiraGeraBoleto below share the label fk_financeiro_contacarteira and name the
     * carteira and especie columns.
     */
    @AnotacaoImportacaoCampo(descricao = "ID da carteira da conta corrente que gerou o boleto ", nomeColuna = "idCarteiraGeradaUBoleto")
    private Long idCarteiraGeraBoleto;

    @AnotacaoImportacaoCampo(descricao = "Carteira da conta corrente que gerou o boleto", nomeColuna = "carteira", chavesEstrangeiras = "fk_financeiro_contacarteira")
    private String carteiraGeraBoleto;

    @AnotacaoImportacaoCampo(descricao = "Especie do documento da carteira que gerou o boleto", nomeColuna = "especie", chavesEstrangeiras = "fk_financeiro_contacarteira")
    private String especieCarteiraGeraBoleto;

    /**
     * Tipo de cobrança group: the ID field plus codigo and descricao columns under
     * fk_financeiro_tipocobranca.
     */
    @AnotacaoImportacaoCampo(descricao = "ID do tipo de cobran\u00e7a")
    private Long idTipoCobranca;

    @AnotacaoImportacaoCampo(descricao = "Codigo do tipo de cobran\u00e7a", nomeColuna = "codigo", chavesEstrangeiras = "fk_financeiro_tipocobranca")
    private String codigoTipoCobranca;

    @AnotacaoImportacaoCampo(descricao = "Descri\u00e7\u00e3o do tipo de cobran\u00e7a", nomeColuna = "descricao", chavesEstrangeiras = "fk_financeiro_tipocobranca")
    private String descricaoTipoCobranca;

    /**
     * The lowercase r in idrepresentante is matched by the accessors getIdrepresentante and
     * setIdrepresentante. Renaming the field means renaming those accessors too.
     */
    @AnotacaoImportacaoCampo(descricao = "Id do representante")
    private Long idrepresentante;

    @AnotacaoImportacaoCampo(descricao = "C\u00f3digo do representante", nomeColuna = "codigo", chavesEstrangeiras = "fk_financeiro_representante")
    private String codigoRepresentante;

    @AnotacaoImportacaoCampo(descricao = "Nome do representante", nomeColuna = "nome", chavesEstrangeiras = "fk_financeiro_representante")
    private String nomeRepresentante;

    /**
     * codigoBarras and codigoDigitado are held separately. Nothing here derives one from the other
     * or checks that they agree.
     */
    @AnotacaoImportacaoCampo(descricao = "C\u00f3digo de barras")
    private String codigoBarras;

    @AnotacaoImportacaoCampo(descricao = "C\u00f3digo de barras digitado")
    private String codigoDigitado;


    @AnotacaoImportacaoCampo(descricao = "ID da administradora de cartão")
    private Long idAdministradora;

    @AnotacaoImportacaoCampo(descricao = "Código da administradora de cartão", nomeColuna = "codigo", chavesEstrangeiras = "fk_financeiro_administradora")
    private String codigoAdministradora;

    @AnotacaoImportacaoCampo(descricao = "Nome da administradora", nomeColuna = "nome", chavesEstrangeiras = "fk_financeiro_administradora" )
    private String nomeAdministradora;

    /**
     * The bandeira group has only a nome column under fk_financeiro_bandeira, with no codigo
     * field.
     */
    @AnotacaoImportacaoCampo(descricao = "Id da bandeira")
    private Long idBandeira;

    @AnotacaoImportacaoCampo(descricao = "Nome da bandeira", nomeColuna = "nome", chavesEstrangeiras = "fk_financeiro_bandeira")
    private String nomeBandeira;

    @AnotacaoImportacaoCampo(descricao = "Número total de parcelas")
    private Integer totalParcelas;

    /**
     * This is the only field without AnotacaoImportacaoCampo; every other field in the class
     * carries it. It is read and written only through getBoleto and setBoleto.
     */
    private String boleto;

    /**
     * Calls XorStringDecoderB.decryptWithFixedKey three times and passes the results, in order, to
     * the LayoutTabela constructor. The calls run on each construction, and the results are not
     * kept in fields of this class.
     */
    public TabelaDocumentoFinanceiro(){
        super(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
    }

    /**
     * Ignores its argument and returns a constant empty string for any input, including null. No
     * field name receives an extra description from this class.
     */
    @Override
    public String getDescricaoCampoAdicional(String s) {
        return "";
    }

    /**
     * Getters return the stored reference unchanged and do no lazy loading. A field that was never
     * set comes back as null.
     */
    public Long getId() {
        return id;
    }

    /**
     * Setters assign without null or range checks and without copying. Long, Integer, String,
     * LocalDate, LocalDateTime and BigDecimal are immutable, so a caller keeping the passed object
     * cannot change this record afterwards.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public String getNomeFilial() {
        return nomeFilial;
    }

    public void setNomeFilial(String nomeFilial) {
        this.nomeFilial = nomeFilial;
    }

    public Long getIdEntidade() {
        return idEntidade;
    }

    public void setIdEntidade(Long idEntidade) {
        this.idEntidade = idEntidade;
    }

    public String getCodigoEntidade() {
        return codigoEntidade;
    }

    public void setCodigoEntidade(String codigoEntidade) {
        this.codigoEntidade = codigoEntidade;
    }

    public String getNomeEntidade() {
        return nomeEntidade;
    }

    public void setNomeEntidade(String nomeEntidade) {
        this.nomeEntidade = nomeEntidade;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * Returns an Integer that may be null. Assigning it to an int, as in int t = getTipoOrigem(),
     * unboxes it and throws NullPointerException when the field is unset.
     */
    public Integer getTipoOrigem() {
        return tipoOrigem;
    }

    public void setTipoOrigem(Integer tipoOrigem) {
        this.tipoOrigem = tipoOrigem;
    }

    public Long getIdOrigem() {
        return idOrigem;
    }

    public void setIdOrigem(Long idOrigem) {
        this.idOrigem = idOrigem;
    }

    /**
     * A null return is possible here as well. Code that does arithmetic with the installment
     * number, such as getParcela() + 1, throws NullPointerException before a value has been set.
     */
    public Integer getParcela() {
        return parcela;
    }

    public void setParcela(Integer parcela) {
        this.parcela = parcela;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public Long getIdTipoDocumentoFinanceiro() {
        return idTipoDocumentoFinanceiro;
    }

    public void setIdTipoDocumentoFinanceiro(Long idTipoDocumentoFinanceiro) {
        this.idTipoDocumentoFinanceiro = idTipoDocumentoFinanceiro;
    }

    public String getDescricaoTipoDocumentoFinanceiro() {
        return descricaoTipoDocumentoFinanceiro;
    }

    public void setDescricaoTipoDocumentoFinanceiro(String descricaoTipoDocumentoFinanceiro) {
        this.descricaoTipoDocumentoFinanceiro = descricaoTipoDocumentoFinanceiro;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LocalDate getEntrada() {
        return entrada;
    }

    public void setEntrada(LocalDate entrada) {
        this.entrada = entrada;
    }

    /**
     * Returns the one date-time value of the record. Comparing it with the LocalDate fields needs
     * a conversion first, such as registro.toLocalDate().
     */
    public LocalDateTime getRegistro() {
        return registro;
    }

    public void setRegistro(LocalDateTime registro) {
        this.registro = registro;
    }

    public LocalDate getEmissao() {
        return emissao;
    }

    public void setEmissao(LocalDate emissao) {
        this.emissao = emissao;
    }

    public LocalDate getDataReferencia() {
        return dataReferencia;
    }

    public void setDataReferencia(LocalDate dataReferencia) {
        this.dataReferencia = dataReferencia;
    }

    public LocalDate getVencimento() {
        return vencimento;
    }

    public void setVencimento(LocalDate vencimento) {
        this.vencimento = vencimento;
    }

    public LocalDate getPagamento() {
        return pagamento;
    }

    public void setPagamento(LocalDate pagamento) {
        this.pagamento = pagamento;
    }

    public LocalDate getBaixa() {
        return baixa;
    }

    public void setBaixa(LocalDate baixa) {
        this.baixa = baixa;
    }

    /**
     * Returns the stored amount as is. It is never defaulted to BigDecimal.ZERO, so sums over many
     * records must skip or replace nulls.
     */
    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    /**
     * saldo is not derived from valor, juros or multa. It holds whatever was last passed to
     * setSaldo.
     */
    public BigDecimal getSaldo() {
        return saldo;
    }

    public void setSaldo(BigDecimal saldo) {
        this.saldo = saldo;
    }

    public String getObservacaoBoleto() {
        return observacaoBoleto;
    }

    public void setObservacaoBoleto(String observacaoBoleto) {
        this.observacaoBoleto = observacaoBoleto;
    }

    public Long getIdBanco() {
        return idBanco;
    }

    public void setIdBanco(Long idBanco) {
        this.idBanco = idBanco;
    }

    public String getCodigoBanco() {
        return codigoBanco;
    }

    public void setCodigoBanco(String codigoBanco) {
        this.codigoBanco = codigoBanco;
    }

    public String getNomeBanco() {
        return nomeBanco;
    }

    public void setNomeBanco(String nomeBanco) {
        this.nomeBanco = nomeBanco;
    }

    public Long getIdPortador() {
        return idPortador;
    }

    public void setIdPortador(Long idPortador) {
        this.idPortador = idPortador;
    }

    public String getCodigoPortador() {
        return codigoPortador;
    }

    public void setCodigoPortador(String codigoPortador) {
        this.codigoPortador = codigoPortador;
    }

    public String getNomePortador() {
        return nomePortador;
    }

    public void setNomePortador(String nomePortador) {
        this.nomePortador = nomePortador;
    }

    public String getAgencia() {
        return agencia;
    }

    public void setAgencia(String agencia) {
        this.agencia = agencia;
    }

    public String getNumeroContaCorrente() {
        return numeroContaCorrente;
    }

    public void setNumeroContaCorrente(String numeroContaCorrente) {
        this.numeroContaCorrente = numeroContaCorrente;
    }

    public String getCnpjCpfEmitente() {
        return cnpjCpfEmitente;
    }

    public void setCnpjCpfEmitente(String cnpjCpfEmitente) {
        this.cnpjCpfEmitente = cnpjCpfEmitente;
    }

    public String getEmitente() {
        return emitente;
    }

    public void setEmitente(String emitente) {
        this.emitente = emitente;
    }

    public Long getIdEntidadeDestino() {
        return idEntidadeDestino;
    }

    public void setIdEntidadeDestino(Long idEntidadeDestino) {
        this.idEntidadeDestino = idEntidadeDestino;
    }

    public String getCodigoEntidadeDestino() {
        return codigoEntidadeDestino;
    }

    public void setCodigoEntidadeDestino(String codigoEntidadeDestino) {
        this.codigoEntidadeDestino = codigoEntidadeDestino;
    }

    public String getNomeEntidadeDestino() {
        return nomeEntidadeDestino;
    }

    public void setNomeEntidadeDestino(String nomeEntidadeDestino) {
        this.nomeEntidadeDestino = nomeEntidadeDestino;
    }

    /**
     * Reads the field tied to the idCodigoContabil column, not a column named after idPlanoConta.
     */
    public Long getIdPlanoConta() {
        return idPlanoConta;
    }

    public void setIdPlanoConta(Long idPlanoConta) {
        this.idPlanoConta = idPlanoConta;
    }

    public String getCodigoPlanoConta() {
        return codigoPlanoConta;
    }

    public void setCodigoPlanoConta(String codigoPlanoConta) {
        this.codigoPlanoConta = codigoPlanoConta;
    }

    public String getNomePlanoConta() {
        return nomePlanoConta;
    }

    public void setNomePlanoConta(String nomePlanoConta) {
        this.nomePlanoConta = nomePlanoConta;
    }

    public BigDecimal getJuros() {
        return juros;
    }

    public void setJuros(BigDecimal juros) {
        this.juros = juros;
    }

    public BigDecimal getMulta() {
        return multa;
    }

    public void setMulta(BigDecimal multa) {
        this.multa = multa;
    }

    public BigDecimal getTaxaFinanciamento() {
        return taxaFinanciamento;
    }

    public void setTaxaFinanciamento(BigDecimal taxaFinanciamento) {
        this.taxaFinanciamento = taxaFinanciamento;
    }

    /**
     * Another nullable Integer. Unboxing an unset code, as in a switch on getCodigoDevolucao(),
     * throws NullPointerException.
     */
    public Integer getCodigoDevolucao() {
        return codigoDevolucao;
    }

    public void setCodigoDevolucao(Integer codigoDevolucao) {
        this.codigoDevolucao = codigoDevolucao;
    }

    public String getDescricaoDevolucao() {
        return descricaoDevolucao;
    }

    public void setDescricaoDevolucao(String descricaoDevolucao) {
        this.descricaoDevolucao = descricaoDevolucao;
    }

    public LocalDate getDataDevolucao() {
        return dataDevolucao;
    }

    public void setDataDevolucao(LocalDate dataDevolucao) {
        this.dataDevolucao = dataDevolucao;
    }

    public String getNossoNumero() {
        return nossoNumero;
    }

    public void setNossoNumero(String nossoNumero) {
        this.nossoNumero = nossoNumero;
    }

    public String getDvNossoNumero() {
        return dvNossoNumero;
    }

    public void setDvNossoNumero(String dvNossoNumero) {
        this.dvNossoNumero = dvNossoNumero;
    }

    public Long getIdContaGeraBoleto() {
        return idContaGeraBoleto;
    }

    public void setIdContaGeraBoleto(Long idContaGeraBoleto) {
        this.idContaGeraBoleto = idContaGeraBoleto;
    }

    public String getNomeContaGeraBoleto() {
        return nomeContaGeraBoleto;
    }

    public void setNomeContaGeraBoleto(String nomeContaGeraBoleto) {
        this.nomeContaGeraBoleto = nomeContaGeraBoleto;
    }

    public String getAgenciaContaGeraBoleto() {
        return agenciaContaGeraBoleto;
    }

    public void setAgenciaContaGeraBoleto(String agenciaContaGeraBoleto) {
        this.agenciaContaGeraBoleto = agenciaContaGeraBoleto;
    }

    /**
     * Returns the value tied to the idCarteiraGeradaUBoleto column.
     */
    public Long getIdCarteiraGeraBoleto() {
        return idCarteiraGeraBoleto;
    }

    public void setIdCarteiraGeraBoleto(Long idCarteiraGeraBoleto) {
        this.idCarteiraGeraBoleto = idCarteiraGeraBoleto;
    }

    public String getCarteiraGeraBoleto() {
        return carteiraGeraBoleto;
    }

    public void setCarteiraGeraBoleto(String carteiraGeraBoleto) {
        this.carteiraGeraBoleto = carteiraGeraBoleto;
    }

    public String getEspecieCarteiraGeraBoleto() {
        return especieCarteiraGeraBoleto;
    }

    public void setEspecieCarteiraGeraBoleto(String especieCarteiraGeraBoleto) {
        this.especieCarteiraGeraBoleto = especieCarteiraGeraBoleto;
    }

    public Long getIdTipoCobranca() {
        return idTipoCobranca;
    }

    public void setIdTipoCobranca(Long idTipoCobranca) {
        this.idTipoCobranca = idTipoCobranca;
    }

    public String getCodigoTipoCobranca() {
        return codigoTipoCobranca;
    }

    public void setCodigoTipoCobranca(String codigoTipoCobranca) {
        this.codigoTipoCobranca = codigoTipoCobranca;
    }

    public String getDescricaoTipoCobranca() {
        return descricaoTipoCobranca;
    }

    public void setDescricaoTipoCobranca(String descricaoTipoCobranca) {
        this.descricaoTipoCobranca = descricaoTipoCobranca;
    }

    public Long getIdrepresentante() {
        return idrepresentante;
    }

    public void setIdrepresentante(Long idrepresentante) {
        this.idrepresentante = idrepresentante;
    }

    public String getCodigoRepresentante() {
        return codigoRepresentante;
    }

    public void setCodigoRepresentante(String codigoRepresentante) {
        this.codigoRepresentante = codigoRepresentante;
    }

    public String getNomeRepresentante() {
        return nomeRepresentante;
    }

    public void setNomeRepresentante(String nomeRepresentante) {
        this.nomeRepresentante = nomeRepresentante;
    }

    public String getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(String codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public String getCodigoDigitado() {
        return codigoDigitado;
    }

    public void setCodigoDigitado(String codigoDigitado) {
        this.codigoDigitado = codigoDigitado;
    }

    public Long getIdAdministradora() {
        return idAdministradora;
    }

    public void setIdAdministradora(Long idAdministradora) {
        this.idAdministradora = idAdministradora;
    }

    public String getCodigoAdministradora() {
        return codigoAdministradora;
    }

    public void setCodigoAdministradora(String codigoAdministradora) {
        this.codigoAdministradora = codigoAdministradora;
    }

    public String getNomeAdministradora() {
        return nomeAdministradora;
    }

    public void setNomeAdministradora(String nomeAdministradora) {
        this.nomeAdministradora = nomeAdministradora;
    }

    public Long getIdBandeira() {
        return idBandeira;
    }

    public void setIdBandeira(Long idBandeira) {
        this.idBandeira = idBandeira;
    }

    public String getNomeBandeira() {
        return nomeBandeira;
    }

    public void setNomeBandeira(String nomeBandeira) {
        this.nomeBandeira = nomeBandeira;
    }

    /**
     * totalParcelas may be null independently of parcela. A record can have an installment number
     * without a total, or the reverse.
     */
    public Integer getTotalParcelas() {
        return totalParcelas;
    }

    public void setTotalParcelas(Integer totalParcelas) {
        this.totalParcelas = totalParcelas;
    }

    /**
     * Returns the only value in the class that has no import annotation. It is filled solely
     * through setBoleto.
     */
    public String getBoleto() {
        return boleto;
    }

    /**
     * Stores the text as given, including null. No other field is updated from it.
     */
    public void setBoleto(String boleto) {
        this.boleto = boleto;
    }
}
