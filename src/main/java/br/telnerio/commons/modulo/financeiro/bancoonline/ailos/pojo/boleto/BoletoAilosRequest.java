/*
 * Models the JSON body of a boleto as a tree of mutable beans that Jackson writes out and reads
 * back. The outer class holds one reference per section, and each static nested bean class holds
 * the plain fields of that section. Every bean class carries @JsonInclude(NON_EMPTY), so null
 * references, empty strings and empty lists drop out of the written JSON at every depth instead of
 * appearing as null. The only logic beyond getters and setters is for the city of an address:
 * EnderecoAilos writes it as a bare name string, and CidadeDeserializer reads it back from either
 * a bare string or an object. No validation, defaulting or cross-field checks happen here, so
 * callers fill whichever sections a given call needs.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.ailos.pojo.boleto;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * The inclusion rule covers the section references too. A section left null is omitted entirely. A
 * section that was created but has only null fields is still written, as an object holding
 * whatever passes its own NON_EMPTY filter, which can be just {}.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class BoletoAilosRequest extends UniRestRequest {

    private String command;
    private ConvenioCobrancaAilos convenioCobranca;
    private DocumentoAilos documento;
    private EmissaoAilos emissao;
    private PagadorAilos pagador;
    private Integer numeroParcelas;
    private VencimentoAilos vencimento;
    private InstrucoesAilos instrucoes;
    private ValorBoletoAilos valorBoleto;
    private AvisoSMSAilos avisoSMS;
    private PagamentoDivergenteAilos pagamentoDivergente;
    /**
     * The Integer indicators stay null until set, so an unset indicator is left out of the JSON
     * rather than written as 0.
     */
    private Integer indicadorRegistroCip;
    private BeneficiarioAilos beneficiario;
    private ContaCorrenteAilos contaCorrente;
    private CodigoBarrasAilos codigoBarras;
    private PagamentoAilos pagamento;
    private Integer indicadorSituacaoBoleto;
    private Integer situacaoProcessoDda;
    /**
     * Dates in every section are plain strings, so nothing here parses, formats or checks them.
     * Whatever text a caller sets is written unchanged, and an empty string is dropped just like
     * null.
     */
    private String dataMovimentoDoSistema;
    private Avalista avalista;
    /**
     * Primitive, so it defaults to false and can never be null, unlike the boxed indicators.
     * Jackson exposes it through isBolePix under the property name bolePix.
     */
    private boolean bolePix;
    private PixAilos pix;
    /**
     * Stored apart from convenioCobranca.numeroConvenioCobranca, as a Long where that one is an
     * Integer. Nothing in this class copies or compares the two, so each is written only if its
     * own setter was called.
     */
    private Long numeroConvenio;
    private Long numeroBoleto;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public ConvenioCobrancaAilos getConvenioCobranca() {
        return convenioCobranca;
    }

    public void setConvenioCobranca(ConvenioCobrancaAilos convenioCobranca) {
        this.convenioCobranca = convenioCobranca;
    }

    public DocumentoAilos getDocumento() {
        return documento;
    }

    public void setDocumento(DocumentoAilos documento) {
        this.documento = documento;
    }

    public EmissaoAilos getEmissao() {
        return emissao;
    }

    public void setEmissao(EmissaoAilos emissao) {
        this.emissao = emissao;
    }

    public PagadorAilos getPagador() {
        return pagador;
    }

    public void setPagador(PagadorAilos pagador) {
        this.pagador = pagador;
    }

    public Integer getNumeroParcelas() {
        return numeroParcelas;
    }

    public void setNumeroParcelas(Integer numeroParcelas) {
        this.numeroParcelas = numeroParcelas;
    }

    public VencimentoAilos getVencimento() {
        return vencimento;
    }

    public void setVencimento(VencimentoAilos vencimento) {
        this.vencimento = vencimento;
    }

    public InstrucoesAilos getInstrucoes() {
        return instrucoes;
    }

    public void setInstrucoes(InstrucoesAilos instrucoes) {
        this.instrucoes = instrucoes;
    }

    public ValorBoletoAilos getValorBoleto() {
        return valorBoleto;
    }

    public void setValorBoleto(ValorBoletoAilos valorBoleto) {
        this.valorBoleto = valorBoleto;
    }

    public AvisoSMSAilos getAvisoSMS() {
        return avisoSMS;
    }

    public void setAvisoSMS(AvisoSMSAilos avisoSMS) {
        this.avisoSMS = avisoSMS;
    }

    public PagamentoDivergenteAilos getPagamentoDivergente() {
        return pagamentoDivergente;
    }

    public void setPagamentoDivergente(PagamentoDivergenteAilos pagamentoDivergente) {
        this.pagamentoDivergente = pagamentoDivergente;
    }

    public Integer getIndicadorRegistroCip() {
        return indicadorRegistroCip;
    }

    public void setIndicadorRegistroCip(Integer indicadorRegistroCip) {
        this.indicadorRegistroCip = indicadorRegistroCip;
    }

    public BeneficiarioAilos getBeneficiario() {
        return beneficiario;
    }

    public void setBeneficiario(BeneficiarioAilos beneficiario) {
        this.beneficiario = beneficiario;
    }

    public ContaCorrenteAilos getContaCorrente() {
        return contaCorrente;
    }

    public void setContaCorrente(ContaCorrenteAilos contaCorrente) {
        this.contaCorrente = contaCorrente;
    }

    public CodigoBarrasAilos getCodigoBarras() {
        return codigoBarras;
    }

    public void setCodigoBarras(CodigoBarrasAilos codigoBarras) {
        this.codigoBarras = codigoBarras;
    }

    public PagamentoAilos getPagamento() {
        return pagamento;
    }

    public void setPagamento(PagamentoAilos pagamento) {
        this.pagamento = pagamento;
    }

    public Integer getIndicadorSituacaoBoleto() {
        return indicadorSituacaoBoleto;
    }

    public void setIndicadorSituacaoBoleto(Integer indicadorSituacaoBoleto) {
        this.indicadorSituacaoBoleto = indicadorSituacaoBoleto;
    }

    public Integer getSituacaoProcessoDda() {
        return situacaoProcessoDda;
    }

    public void setSituacaoProcessoDda(Integer situacaoProcessoDda) {
        this.situacaoProcessoDda = situacaoProcessoDda;
    }

    public String getDataMovimentoDoSistema() {
        return dataMovimentoDoSistema;
    }

    public void setDataMovimentoDoSistema(String dataMovimentoDoSistema) {
        this.dataMovimentoDoSistema = dataMovimentoDoSistema;
    }

    public Avalista getAvalista() {
        return avalista;
    }

    public void setAvalista(Avalista avalista) {
        this.avalista = avalista;
    }

    public Long getNumeroConvenio() {
        return numeroConvenio;
    }

    public void setNumeroConvenio(Long numeroConvenio) {
        this.numeroConvenio = numeroConvenio;
    }

    public Long getNumeroBoleto() {
        return numeroBoleto;
    }

    public void setNumeroBoleto(Long numeroBoleto) {
        this.numeroBoleto = numeroBoleto;
    }

    public boolean isBolePix() {
        return bolePix;
    }

    public void setBolePix(boolean bolePix) {
        this.bolePix = bolePix;
    }

    public PixAilos getPix() {
        return pix;
    }

    public void setPix(PixAilos pix) {
        this.pix = pix;
    }

    /**
     * Both values are stored as given strings and no content is generated or checked here. An
     * empty string is omitted like null.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class PixAilos {
        private String qrCode;
        private String copiaECola;

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public String getCopiaECola() {
            return copiaECola;
        }

        public void setCopiaECola(String copiaECola) {
            this.copiaECola = copiaECola;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class ConvenioCobrancaAilos {
        /**
         * Plain numeric codes with no range check. Being boxed, they disappear from the output
         * when unset.
         */
        private Integer numeroConvenioCobranca;
        private Integer codigoCarteiraCobranca;

        public Integer getNumeroConvenioCobranca() {
            return numeroConvenioCobranca;
        }

        public void setNumeroConvenioCobranca(Integer numeroConvenioCobranca) {
            this.numeroConvenioCobranca = numeroConvenioCobranca;
        }

        public Integer getCodigoCarteiraCobranca() {
            return codigoCarteiraCobranca;
        }

        public void setCodigoCarteiraCobranca(Integer codigoCarteiraCobranca) {
            this.codigoCarteiraCobranca = codigoCarteiraCobranca;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class DocumentoAilos {
        private Long numeroDocumento;
        private String descricaoDocumento;
        private String dataDocumento;
        private Integer especieDocumento;
        /**
         * Kept as a String while numeroDocumento is a Long, so any leading zeros or formatting in
         * the value are preserved as set.
         */
        private String nossoNumero;

        public Long getNumeroDocumento() {
            return numeroDocumento;
        }

        public void setNumeroDocumento(Long numeroDocumento) {
            this.numeroDocumento = numeroDocumento;
        }

        public String getDescricaoDocumento() {
            return descricaoDocumento;
        }

        public void setDescricaoDocumento(String descricaoDocumento) {
            this.descricaoDocumento = descricaoDocumento;
        }

        public String getDataDocumento() {
            return dataDocumento;
        }

        public void setDataDocumento(String dataDocumento) {
            this.dataDocumento = dataDocumento;
        }

        public Integer getEspecieDocumento() {
            return especieDocumento;
        }

        public void setEspecieDocumento(Integer especieDocumento) {
            this.especieDocumento = especieDocumento;
        }

        public String getNossoNumero() {
            return nossoNumero;
        }

        public void setNossoNumero(String nossoNumero) {
            this.nossoNumero = nossoNumero;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class EmissaoAilos {
        /**
         * The issuance form is an Integer code whose allowed values are not defined in this class.
         * The two date fields are independent strings and neither is derived from the other.
         */
        private Integer formaEmissao;
        private String dataEmissaoDocumento;
        private String dataEmissao;

        public Integer getFormaEmissao() {
            return formaEmissao;
        }

        public void setFormaEmissao(Integer formaEmissao) {
            this.formaEmissao = formaEmissao;
        }

        public String getDataEmissaoDocumento() {
            return dataEmissaoDocumento;
        }

        public void setDataEmissaoDocumento(String dataEmissaoDocumento) {
            this.dataEmissaoDocumento = dataEmissaoDocumento;
        }

        public String getDataEmissao() {
            return dataEmissao;
        }

        public void setDataEmissao(String dataEmissao) {
            this.dataEmissao = dataEmissao;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class PagadorAilos {
        private EntidadeLegalAilos entidadeLegal;
        private TelefoneAilos telefone;
        /**
         * The getter returns the same list instance the setter stored, so changes made through it
         * alter this object. A null list and an empty list both leave emails out of the output.
         */
        private List<EmailAilos> emails;
        private EnderecoAilos endereco;
        /**
         * The same sharing and omission rules as emails apply here: the list reference is stored
         * as given, and an empty list writes nothing.
         */
        private List<String> mensagemPagador;
        /**
         * Primitive boolean, so it reads false when never set and is exposed by Jackson as dda
         * through isDda.
         */
        private boolean dda;

        public EntidadeLegalAilos getEntidadeLegal() {
            return entidadeLegal;
        }

        public void setEntidadeLegal(EntidadeLegalAilos entidadeLegal) {
            this.entidadeLegal = entidadeLegal;
        }

        public TelefoneAilos getTelefone() {
            return telefone;
        }

        public void setTelefone(TelefoneAilos telef) {
            this.telefone = telef;
        }

        public List<EmailAilos> getEmails() {
            return emails;
        }

        public void setEmails(List<EmailAilos> emails) {
            this.emails = emails;
        }

        public EnderecoAilos getEndereco() {
            return endereco;
        }

        public void setEndereco(EnderecoAilos endereco) {
            this.endereco = endereco;
        }

        public List<String> getMensagemPagador() {
            return mensagemPagador;
        }

        public void setMensagemPagador(List<String> mensagemPagador) {
            this.mensagemPagador = mensagemPagador;
        }

        public boolean isDda() {
            return dda;
        }

        public void setDda(boolean dda) {
            this.dda = dda;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class EntidadeLegalAilos {
        /**
         * The tax identifier is a String, so leading zeros and any punctuation the caller includes
         * are written exactly as set. The same EntidadeLegalAilos type is reused by the payer, the
         * beneficiary and the guarantor sections.
         */
        private String identificadorReceitaFederal;
        private Integer tipoPessoa;
        private String nome;

        public String getIdentificadorReceitaFederal() {
            return identificadorReceitaFederal;
        }

        public void setIdentificadorReceitaFederal(String identificadorReceitaFederal) {
            this.identificadorReceitaFederal = identificadorReceitaFederal;
        }

        public Integer getTipoPessoa() {
            return tipoPessoa;
        }

        public void setTipoPessoa(Integer tipoPessoa) {
            this.tipoPessoa = tipoPessoa;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class TelefoneAilos {
        /**
         * The phone is split into three independent strings. No length or digit check happens, so
         * the caller supplies each part in the form the receiver expects.
         */
        private String ddi;
        private String ddd;
        private String numero;

        public String getDdi() {
            return ddi;
        }

        public void setDdi(String ddi) {
            this.ddi = ddi;
        }

        public String getDdd() {
            return ddd;
        }

        public void setDdd(String ddd) {
            this.ddd = ddd;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class EmailAilos {
        private String endereco;

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class EnderecoAilos {
        /**
         * The cep is a String so leading zeros survive. This uf field is separate from
         * CidadeAilos.uf, and nothing keeps the two in agreement.
         */
        private String cep;
        private String logradouro;
        private String numero;
        private String complemento;
        private String bairro;
        /**
         * This annotation only affects reading. Writing the city goes through getCidadeNome, so
         * the written and the accepted shapes differ, and the deserializer handles both.
         */
        @JsonDeserialize(using = CidadeDeserializer.class)
        private CidadeAilos cidade;
        private String uf;

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public String getLogradouro() {
            return logradouro;
        }

        public void setLogradouro(String logradouro) {
            this.logradouro = logradouro;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getComplemento() {
            return complemento;
        }

        public void setComplemento(String complemento) {
            this.complemento = complemento;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getUf() {
            return uf;
        }

        public void setUf(String uf) {
            this.uf = uf;
        }

        /**
         * Claims the JSON property name cidade with an explicit annotation, so the address is
         * written with the city as its name string only. Codigo, codigoMunicipioIbge and uf of the
         * city object never reach the output.
         */
        @JsonGetter("cidade")
        public String getCidadeNome() {
            // With no city set this returns null, and NON_EMPTY then omits the cidade key
            // altogether. A city whose nome is null or empty is dropped the same way.
            if (cidade != null) {
                return cidade.getNome();
            }

            return null;
        }

        /**
         * The unannotated getter hands the full city object to Java callers. On output the
         * annotated getCidadeNome is the one bound to the cidade name.
         */
        public CidadeAilos getCidade() {
            return cidade;
        }

        public void setCidade(CidadeAilos cidade) {
            this.cidade = cidade;
        }

        /**
         * Holds every field that the object form of the JSON city can fill. Only nome is ever
         * written back out, through the enclosing address.
         */
        @JsonInclude(JsonInclude.Include.NON_EMPTY)
        public static class CidadeAilos {

            private String codigo;
            private Long codigoMunicipioIbge;
            private String nome;
            private String uf;

            /**
             * Lets code build a fully populated city in one call, whereas the deserializer fills a
             * fresh instance field by field.
             */
            public CidadeAilos(String codigo, Long codigoMunicipioIbge, String nome, String uf) {
                this.codigo = codigo;
                this.codigoMunicipioIbge = codigoMunicipioIbge;
                this.nome = nome;
                this.uf = uf;
            }

            /**
             * The no-argument constructor is the one CidadeDeserializer uses before setting
             * fields. It leaves every field null.
             */
            public CidadeAilos() {
            }

            public String getCodigo() {
                return codigo;
            }

            public void setCodigo(String codigo) {
                this.codigo = codigo;
            }

            public Long getCodigoMunicipioIbge() {
                return codigoMunicipioIbge;
            }

            public void setCodigoMunicipioIbge(Long codigoMunicipioIbge) {
                this.codigoMunicipioIbge = codigoMunicipioIbge;
            }

            public String getNome() {
                return nome;
            }

            public void setNome(String nome) {
                this.nome = nome;
            }

            public String getUf() {
                return uf;
            }

            public void setUf(String uf) {
                this.uf = uf;
            }

        }

        /**
         * Accepts the city either as a plain text name or as an object with its fields.
         */
        public static class CidadeDeserializer extends JsonDeserializer<CidadeAilos> {

            /**
             * Reads the whole city value as a tree first, so either JSON shape is consumed
             * completely before any field is set. It then branches on the node type and returns a
             * newly built CidadeAilos each time, or null on a read failure.
             */
            @Override
            public CidadeAilos deserialize(JsonParser jp, DeserializationContext ctxt) {
                JsonNode node;
                // An IOException while reading the tree is swallowed and null is returned. The
                // address then ends up with no city instead of the whole read failing.
                try {
                    node = jp.getCodec().readTree(jp);
                } catch (IOException e) {
                    return null;
                }

                // A fresh instance is filled per call, so fields the input does not mention stay
                // null and are later omitted on output.
                CidadeAilos ailos = new CidadeAilos();

                // Bare string form, such as the value this class itself writes. Only nome is set;
                // codigo, codigoMunicipioIbge and uf remain null.
                if (node.isTextual()) {
                    ailos.setNome(node.asText());

                    return ailos;
                }

                // Object form. The name is read with no has() check before get(...).asText(), so
                // the object must contain this key. For a key holding a nested object, asText
                // yields an empty string.
                ailos.setNome(node.get(XorStringDecoderB.decryptWithFixedKey("")).asText());

                // The municipality code is optional and read with asLong. A numeric node gives its
                // value directly, numeric text such as "123" is parsed to 123, and text that is
                // not a number yields 0 rather than an error.
                if (node.has(XorStringDecoderB.decryptWithFixedKey(""))) {
                    ailos.setCodigoMunicipioIbge(node.get(XorStringDecoderB.decryptWithFixedKey("")).asLong());
                }

                // asText turns any scalar into text, so a numeric code 42 is stored as "42" in
                // this String field.
                if (node.has("codigo")) {
                    ailos.setCodigo(node.get("codigo").asText());
                }

                // The state abbreviation is optional and stored as text. It stays independent of
                // the enclosing address's own uf field.
                if (node.has(XorStringDecoderB.decryptWithFixedKey(""))) {
                    ailos.setUf(node.get(XorStringDecoderB.decryptWithFixedKey("")).asText());
                }

                // Keys that were absent leave their fields null. A round trip through this class
                // therefore keeps only the name, because getCidadeNome writes nothing else.
                return ailos;
            }

        }

    }

    /**
     * Three separate due-date strings. This class never derives the current or original date from
     * dataVencimento; each is written only when set.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class VencimentoAilos {
        private String dataVencimento;
        private String dataVencimentoAtual;
        private String dataVencimentoOriginal;

        public String getDataVencimento() {
            return dataVencimento;
        }

        public void setDataVencimento(String dataVencimento) {
            this.dataVencimento = dataVencimento;
        }

        public String getDataVencimentoAtual() {
            return dataVencimentoAtual;
        }

        public void setDataVencimentoAtual(String dataVencimentoAtual) {
            this.dataVencimentoAtual = dataVencimentoAtual;
        }

        public String getDataVencimentoOriginal() {
            return dataVencimentoOriginal;
        }

        public void setDataVencimentoOriginal(String dataVencimentoOriginal) {
            this.dataVencimentoOriginal = dataVencimentoOriginal;
        }
    }

    /**
     * Each charge kind (desconto, multa, juros de mora) has a type code plus both an absolute
     * value and a percentage field. Nothing here enforces that only one of the pair is filled, so
     * both are written when both are set.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class InstrucoesAilos {
        private Integer tipoDesconto;
        private BigDecimal valorDesconto;
        private BigDecimal percentualDesconto;
        private Integer tipoMulta;
        private BigDecimal valorMulta;
        private BigDecimal percentualMulta;
        private Integer tipoJurosMora;
        private BigDecimal valorJurosMora;
        private BigDecimal percentualJurosMora;
        private BigDecimal valorAbatimento;
        /**
         * Day counts are boxed Integers with no range check, and an unset count is omitted from
         * the JSON.
         */
        private Integer diasNegativacaoSerasa;
        private Integer diasProtesto;
        /**
         * The list of staged discounts sits beside the single
         * tipoDesconto/valorDesconto/percentualDesconto fields, and nothing here relates the two.
         * The list reference is stored and returned without copying.
         */
        private List<DescontoAilos> descontos;

        public Integer getTipoDesconto() {
            return tipoDesconto;
        }

        public void setTipoDesconto(Integer tipoDesconto) {
            this.tipoDesconto = tipoDesconto;
        }

        public BigDecimal getValorDesconto() {
            return valorDesconto;
        }

        public void setValorDesconto(BigDecimal valorDesconto) {
            this.valorDesconto = valorDesconto;
        }

        public Integer getTipoMulta() {
            return tipoMulta;
        }

        public void setTipoMulta(Integer tipoMulta) {
            this.tipoMulta = tipoMulta;
        }

        public BigDecimal getValorMulta() {
            return valorMulta;
        }

        public void setValorMulta(BigDecimal valorMulta) {
            this.valorMulta = valorMulta;
        }

        public Integer getTipoJurosMora() {
            return tipoJurosMora;
        }

        public void setTipoJurosMora(Integer tipoJurosMora) {
            this.tipoJurosMora = tipoJurosMora;
        }

        public BigDecimal getValorJurosMora() {
            return valorJurosMora;
        }

        public void setValorJurosMora(BigDecimal valorJurosMora) {
            this.valorJurosMora = valorJurosMora;
        }

        public BigDecimal getValorAbatimento() {
            return valorAbatimento;
        }

        public void setValorAbatimento(BigDecimal valorAbatimento) {
            this.valorAbatimento = valorAbatimento;
        }

        public Integer getDiasNegativacaoSerasa() {
            return diasNegativacaoSerasa;
        }

        public void setDiasNegativacaoSerasa(Integer diasNegativacaoSerasa) {
            this.diasNegativacaoSerasa = diasNegativacaoSerasa;
        }

        public Integer getDiasProtesto() {
            return diasProtesto;
        }

        public void setDiasProtesto(Integer diasProtesto) {
            this.diasProtesto = diasProtesto;
        }

        public BigDecimal getPercentualDesconto() {
            return percentualDesconto;
        }

        public void setPercentualDesconto(BigDecimal percentualDesconto) {
            this.percentualDesconto = percentualDesconto;
        }

        public BigDecimal getPercentualMulta() {
            return percentualMulta;
        }

        public void setPercentualMulta(BigDecimal percentualMulta) {
            this.percentualMulta = percentualMulta;
        }

        public BigDecimal getPercentualJurosMora() {
            return percentualJurosMora;
        }

        public void setPercentualJurosMora(BigDecimal percentualJurosMora) {
            this.percentualJurosMora = percentualJurosMora;
        }

        public List<DescontoAilos> getDescontos() {
            return descontos;
        }

        public void setDescontos(List<DescontoAilos> descontos) {
            this.descontos = descontos;
        }
    }

    /**
     * Holds eleven monetary amounts as BigDecimal so that decimal values are not rounded through
     * binary floating point. No amount is computed from another here; for example valorAtual is
     * not derived from valorTitulo plus the computed charges.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class ValorBoletoAilos {
        private BigDecimal valorTitulo;
        private BigDecimal valorOriginalTitulo;
        private BigDecimal valorAtual;
        private BigDecimal valorPago;
        private BigDecimal valorJurosPago;
        private BigDecimal valorMultaPago;
        private BigDecimal valorOutrosDebitos;
        private BigDecimal valorOutrosCreditos;
        private BigDecimal valorJurosCalc;
        private BigDecimal valorMultaCalc;
        private BigDecimal valorNominal;

        public BigDecimal getValorTitulo() {
            return valorTitulo;
        }

        public void setValorTitulo(BigDecimal valorTitulo) {
            this.valorTitulo = valorTitulo;
        }

        public BigDecimal getValorOriginalTitulo() {
            return valorOriginalTitulo;
        }

        public void setValorOriginalTitulo(BigDecimal valorOriginalTitulo) {
            this.valorOriginalTitulo = valorOriginalTitulo;
        }

        public BigDecimal getValorAtual() {
            return valorAtual;
        }

        public void setValorAtual(BigDecimal valorAtual) {
            this.valorAtual = valorAtual;
        }

        public BigDecimal getValorPago() {
            return valorPago;
        }

        public void setValorPago(BigDecimal valorPago) {
            this.valorPago = valorPago;
        }

        public BigDecimal getValorJurosPago() {
            return valorJurosPago;
        }

        public void setValorJurosPago(BigDecimal valorJurosPago) {
            this.valorJurosPago = valorJurosPago;
        }

        public BigDecimal getValorMultaPago() {
            return valorMultaPago;
        }

        public void setValorMultaPago(BigDecimal valorMultaPago) {
            this.valorMultaPago = valorMultaPago;
        }

        public BigDecimal getValorOutrosDebitos() {
            return valorOutrosDebitos;
        }

        public void setValorOutrosDebitos(BigDecimal valorOutrosDebitos) {
            this.valorOutrosDebitos = valorOutrosDebitos;
        }

        public BigDecimal getValorOutrosCreditos() {
            return valorOutrosCreditos;
        }

        public void setValorOutrosCreditos(BigDecimal valorOutrosCreditos) {
            this.valorOutrosCreditos = valorOutrosCreditos;
        }

        public BigDecimal getValorJurosCalc() {
            return valorJurosCalc;
        }

        public void setValorJurosCalc(BigDecimal valorJurosCalc) {
            this.valorJurosCalc = valorJurosCalc;
        }

        public BigDecimal getValorMultaCalc() {
            return valorMultaCalc;
        }

        public void setValorMultaCalc(BigDecimal valorMultaCalc) {
            this.valorMultaCalc = valorMultaCalc;
        }

        public BigDecimal getValorNominal() {
            return valorNominal;
        }

        public void setValorNominal(BigDecimal valorNominal) {
            this.valorNominal = valorNominal;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class AvisoSMSAilos {
        /**
         * One Integer switch and three independent primitive flags. The flags default to false and
         * are not tied to the Integer value by any code here.
         */
        private Integer enviarAvisoVencimentoSms;
        private boolean enviarAvisoVencimentoSmsAntesVencimento;
        private boolean enviarAvisoVencimentoSmsDiaVencimento;
        private boolean enviarAvisoVencimentoSmsAposVencimento;

        public Integer getEnviarAvisoVencimentoSms() {
            return enviarAvisoVencimentoSms;
        }

        public void setEnviarAvisoVencimentoSms(Integer enviarAvisoVencimentoSms) {
            this.enviarAvisoVencimentoSms = enviarAvisoVencimentoSms;
        }

        public boolean isEnviarAvisoVencimentoSmsAntesVencimento() {
            return enviarAvisoVencimentoSmsAntesVencimento;
        }

        public void setEnviarAvisoVencimentoSmsAntesVencimento(boolean enviarAvisoVencimentoSmsAntesVencimento) {
            this.enviarAvisoVencimentoSmsAntesVencimento = enviarAvisoVencimentoSmsAntesVencimento;
        }

        public boolean isEnviarAvisoVencimentoSmsDiaVencimento() {
            return enviarAvisoVencimentoSmsDiaVencimento;
        }

        public void setEnviarAvisoVencimentoSmsDiaVencimento(boolean enviarAvisoVencimentoSmsDiaVencimento) {
            this.enviarAvisoVencimentoSmsDiaVencimento = enviarAvisoVencimentoSmsDiaVencimento;
        }

        public boolean isEnviarAvisoVencimentoSmsAposVencimento() {
            return enviarAvisoVencimentoSmsAposVencimento;
        }

        public void setEnviarAvisoVencimentoSmsAposVencimento(boolean enviarAvisoVencimentoSmsAposVencimento) {
            this.enviarAvisoVencimentoSmsAposVencimento = enviarAvisoVencimentoSmsAposVencimento;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class PagamentoDivergenteAilos {
        /**
         * The divergent-payment type is an Integer code and the minimum value a BigDecimal.
         * Setting one does not require or fill the other.
         */
        private Integer tipoPagamentoDivergente;
        private BigDecimal valorMinimoPagamentoDivergente;

        public Integer getTipoPagamentoDivergente() {
            return tipoPagamentoDivergente;
        }

        public void setTipoPagamentoDivergente(Integer tipoPagamentoDivergente) {
            this.tipoPagamentoDivergente = tipoPagamentoDivergente;
        }

        public BigDecimal getValorMinimoPagamentoDivergente() {
            return valorMinimoPagamentoDivergente;
        }

        public void setValorMinimoPagamentoDivergente(BigDecimal valorMinimoPagamentoDivergente) {
            this.valorMinimoPagamentoDivergente = valorMinimoPagamentoDivergente;
        }
    }

    /**
     * Wraps the same EntidadeLegalAilos type used for the payer, so identifier, person type and
     * name follow the same rules here.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class BeneficiarioAilos {
        private EntidadeLegalAilos entidadeLegal;

        public EntidadeLegalAilos getEntidadeLegal() {
            return entidadeLegal;
        }

        public void setEntidadeLegal(EntidadeLegalAilos entidadeLegal) {
            this.entidadeLegal = entidadeLegal;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class ContaCorrenteAilos {
        /**
         * The account code, number and check digit are stored separately. The digit is neither
         * computed nor verified against the number.
         */
        private Long codigo;
        private Long numero;
        private Integer digito;
        /**
         * The cooperative is a nested section and is omitted when null, like the top-level
         * sections.
         */
        private CooperativaAilos cooperativa;

        public Long getCodigo() {
            return codigo;
        }

        public void setCodigo(Long codigo) {
            this.codigo = codigo;
        }

        public Long getNumero() {
            return numero;
        }

        public void setNumero(Long numero) {
            this.numero = numero;
        }

        public Integer getDigito() {
            return digito;
        }

        public void setDigito(Integer digito) {
            this.digito = digito;
        }

        public CooperativaAilos getCooperativa() {
            return cooperativa;
        }

        public void setCooperativa(CooperativaAilos cooperativa) {
            this.cooperativa = cooperativa;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class CodigoBarrasAilos {
        /**
         * Barcode and typed line are independent strings. Neither is generated from the other or
         * checked here.
         */
        private String codigoBarras;
        private String linhaDigitavel;

        public String getCodigoBarras() {
            return codigoBarras;
        }

        public void setCodigoBarras(String codigoBarras) {
            this.codigoBarras = codigoBarras;
        }

        public String getLinhaDigitavel() {
            return linhaDigitavel;
        }

        public void setLinhaDigitavel(String linhaDigitavel) {
            this.linhaDigitavel = linhaDigitavel;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class PagamentoAilos {
        /**
         * Payment status code and three date strings, all optional and all omitted when unset.
         */
        private Integer indicadorPagamento;
        private String dataPagamento;
        private String dataBaixadoBoleto;
        private String dataCredito;

        public Integer getIndicadorPagamento() {
            return indicadorPagamento;
        }

        public void setIndicadorPagamento(Integer indicadorPagamento) {
            this.indicadorPagamento = indicadorPagamento;
        }

        public String getDataPagamento() {
            return dataPagamento;
        }

        public void setDataPagamento(String dataPagamento) {
            this.dataPagamento = dataPagamento;
        }

        public String getDataBaixadoBoleto() {
            return dataBaixadoBoleto;
        }

        public void setDataBaixadoBoleto(String dataBaixadoBoleto) {
            this.dataBaixadoBoleto = dataBaixadoBoleto;
        }

        public String getDataCredito() {
            return dataCredito;
        }

        public void setDataCredito(String dataCredito) {
            this.dataCredito = dataCredito;
        }
    }

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class CooperativaAilos {
        /**
         * The bank code is a String, so leading zeros are kept, while the cooperative's own codigo
         * is an Integer.
         */
        private String codigoBanco;
        private Integer codigo;
        private String nome;

        public String getCodigoBanco() {
            return codigoBanco;
        }

        public void setCodigoBanco(String codigoBanco) {
            this.codigoBanco = codigoBanco;
        }

        public Integer getCodigo() {
            return codigo;
        }

        public void setCodigo(Integer codigo) {
            this.codigo = codigo;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }
    }

    /**
     * One staged discount: an amount and a day count, both optional. Instances are carried in
     * InstrucoesAilos.descontos in the order the caller's list holds them.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class DescontoAilos {
        private BigDecimal valor;
        private Integer diasAteVencimento;

        public BigDecimal getValor() {
            return valor;
        }

        public void setValor(BigDecimal valor) {
            this.valor = valor;
        }

        public Integer getDiasAteVencimento() {
            return diasAteVencimento;
        }

        public void setDiasAteVencimento(Integer diasAteVencimento) {
            this.diasAteVencimento = diasAteVencimento;
        }
    }

    /**
     * The guarantor section reuses EntidadeLegalAilos and is left out of the JSON entirely while
     * the top-level avalista reference is null.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    public static class Avalista {
        private EntidadeLegalAilos entidadeLegal;

        public EntidadeLegalAilos getEntidadeLegal() {
            return entidadeLegal;
        }

        public void setEntidadeLegal(EntidadeLegalAilos entidadeLegal) {
            this.entidadeLegal = entidadeLegal;
        }
    }
}
