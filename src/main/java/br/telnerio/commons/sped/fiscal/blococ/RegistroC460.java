/*
 * Models a fiscal document issued by an ECF (record C460) that belongs to a reduction Z record
 * C405 and owns its C470 items. addItem links each item back to this document. somaValorPis and
 * somaValorCofins add positive amounts both here and to the reduction's PIS/COFINS totalization,
 * so setReducaoZ must come before any such sum. getLayout writes only register, situation and COO
 * for a cancelled document and the full set of values otherwise. validarRegistro checks the CPF or
 * CNPJ digits and records failures in the inherited exception list instead of throwing them.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SituacaoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

@RegistroSpedFiscalAnotacao(registro = "C460", descricao = "Documento Fiscal emitido por ECF (Código 02 e 2D)")
public class RegistroC460 extends RegistroSped implements RegistroBlocoC {

    public static final long serialVersionUID = 8468835557868875720L;

    /**
     * getLayout calls getId on this value without a null check, so it must be set before
     * rendering.
     */
    private SituacaoDocumentoFiscal situacaoDocumento;
    private Integer coo;
    private LocalDate dataEmissao;
    private BigDecimal valorDocumento;
    private BigDecimal valorPis = BigDecimal.ZERO;
    private BigDecimal valorCofins = BigDecimal.ZERO;
    private String cpfCnpj;
    private String nomeEntidade;

    /**
     * Parent reduction; somaValorPis, somaValorCofins and getNumeroECF dereference it directly and
     * throw NullPointerException while it is unset.
     */
    private RegistroC405 reducaoZ;
    /**
     * getItens returns this live list, so items added through it skip the back-reference that
     * addItem sets.
     */
    private List<RegistroC470> itens = new ArrayList<>();

    public Integer getCoo() {
        return coo;
    }

    public void setCoo(final Integer coo) {
        this.coo = coo;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(final String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(final LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public String getNomeEntidade() {
        return nomeEntidade;
    }

    public void setNomeEntidade(final String nomeEntidade) {
        this.nomeEntidade = nomeEntidade;
    }

    public SituacaoDocumentoFiscal getSituacaoDocumento() {
        return situacaoDocumento;
    }

    public void setSituacaoDocumento(final SituacaoDocumentoFiscal ecfModelo) {
        situacaoDocumento = ecfModelo;
    }

    public BigDecimal getValorCofins() {
        return valorCofins;
    }

    /**
     * The same amount goes into this document and into the reduction's totalization, keeping both
     * sums in step; zero or negative amounts change neither.
     */
    public void somaValorCofins(final BigDecimal valor) {
        if (valor.compareTo(BigDecimal.ZERO) > 0) {
            valorCofins = valorCofins.add(valor);
            getReducaoZ().getTotalizacaoPisCofins().somarValorCofins(valor);
        }
    }

    public BigDecimal getValorDocumento() {
        return valorDocumento;
    }

    public void setValorDocumento(final BigDecimal valorDocumento) {
        this.valorDocumento = valorDocumento;
    }

    public BigDecimal getValorPis() {
        return valorPis;
    }

    public void somaValorPis(final BigDecimal valor) {
        if (valor.compareTo(BigDecimal.ZERO) > 0) {
            valorPis = valorPis.add(valor);
            getReducaoZ().getTotalizacaoPisCofins().somaValorPIS(valor);
        }
    }

    public List<RegistroC470> getItens() {
        return itens;
    }

    /**
     * The back-reference is set first so the item can reach the COO and ECF number when it
     * validates itself.
     */
    public void addItem(final RegistroC470 item) {
        item.setCupomFiscal(this);
        getItens().add(item);
    }

    public RegistroC405 getReducaoZ() {
        return reducaoZ;
    }

    public void setReducaoZ(final RegistroC405 reducaoZ) {
        this.reducaoZ = reducaoZ;
    }

    @Override
    public String getLayout() {
        final StringBuilder builder = new StringBuilder();
        appendString(builder, getRegistro());
        appendString(builder, XorStringDecoderB.decode(""));
        appendString(builder, getSituacaoDocumento().getId());
        appendString(builder, getCoo());

        // For a cancelled document the six fields date, value, PIS, COFINS, CPF/CNPJ and name are
        // still appended, each through appendString, so the field count matches the other branch.
        if (getSituacaoDocumento() == SituacaoDocumentoFiscal.DOCUMENTO_CANCELADO) {
            appendString(builder, "");
            appendString(builder, "");
            appendString(builder, "");
            appendString(builder, "");
            appendString(builder, "");
            appendString(builder, "");
        } else {
            appendData(builder, getDataEmissao());
            appendNumero(builder, getValorDocumento(), 2);
            // PIS and COFINS are written with 2 decimals only when the flag is on; otherwise two
            // appendString calls keep the field positions.
            if(isEnviarDadosPisCofinsSpedFiscal()) {
                appendNumero(builder, getValorPis(), 2);
                appendNumero(builder, getValorCofins(), 2);
            }else {
                appendString(builder, "");
                appendString(builder, "");
            }
            // appendCnpj is used whether the stored document is a CPF or a CNPJ.
            appendCnpj(builder, getCpfCnpj());
            appendString(builder, getNomeEntidade());
        }
        appendFim(builder);

        return builder.toString();
    }

    @Override
    public List<SpedException> validarRegistro() throws SpedException {
        // The length of the value from Util.apenasNumeros selects the check: 11 characters calls
        // validaCPFCNPJ with 0, 14 calls it with 1, and any other length, including an empty
        // result, is not checked.
        final String documento = Util.apenasNumeros(getCpfCnpj());

        if (documento.length() == 11) {
            try {
                Util.validaCPFCNPJ(0, documento);
            } catch (UnicoMensagemUsuarioException e) {
                getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), getClass(), new StringBuilder().append(XorStringDecoderB.decode("")).append(getCoo()).append(XorStringDecoderB.decode("")).append(getNumeroECF()).append(XorStringDecoderB.decode("")).append(documento).toString()));
            }

        } else if (documento.length() == 14) {
            try {
                Util.validaCPFCNPJ(1, documento);
            } catch (UnicoMensagemUsuarioException e) {
                getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), getClass(),
                        XorStringDecoderB.decode("") + getCoo() + XorStringDecoderB.decode("") + getNumeroECF() + XorStringDecoderB.decode("") + documento));
            }
        }

        // Runs after the length checks whatever their outcome; when isCpfCnpjSequencial accepts
        // the digits the stored document is replaced through setCpfCnpj, which also changes what
        // getLayout writes later.
        if (isCpfCnpjSequencial(documento)) {
            setCpfCnpj("");
        }

        return excecoes;
    }

    /**
     * Follows reducaoZ and then its ECF, so both must be set before any validation message is
     * built.
     */
    private Integer getNumeroECF() {
        return getReducaoZ().getEcf().getNumeroECF();
    }
}
