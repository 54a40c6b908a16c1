/*
 * Flattens a parsed NfeXML into the supplier, carrier, transport, totals, notes and duplicates
 * that an import needs, doing all the work in the constructor. The constructor hands each part of
 * the invoice to a private loader. Each loader copies what is present and leaves the rest null,
 * and the getters then only read those fields. Two lookups go beyond the XML: EstadoRN for the
 * carrier's state code and EntidadeRN for a registered carrier's address.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.TipoFrete;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

public class DadosImportadoXML implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * True when no existing supplier id was given. It stays false if the supplier part is skipped
     * for the import type.
     */
    private boolean novoFornecedor;
    private String razaoSocialFornecedor;
    private String nomeFornecedor;
    private String cnpjFornecedor;
    private String inscricaoEstadualFornecedor;
    private String cidadeFornecedor;
    private String estadoFornecedor;
    private boolean novoTransportador;
    private String razaoSocialTransportador;
    private String cnpjTransportador;
    private String inscricaoEstadualTransportador;
    private String cidadeTransportador;
    /**
     * Database id of the carrier's state, resolved in carregarTransporte; null when it could not
     * be found.
     */
    private Long idEstadoTransportador;
    /**
     * Derived from idEstadoTransportador after that id is resolved; false whenever the carrier
     * part is skipped.
     */
    private boolean habilitarEstado;
    private String fretePorConta;
    private String placaVeiculo;
    /**
     * This and the two weight fields are null, not zero, when the XML has no volumes.
     */
    private BigDecimal quantidadeVolume;
    private String especie;
    private String marca;
    private BigDecimal pesoBruto;
    private BigDecimal pesoLiquido;
    private BigDecimal baseIcms;
    private BigDecimal valorIcms;
    private BigDecimal baseIcmsSt;
    private BigDecimal valorIcmsSt;
    private BigDecimal valorTotalProdutos;
    private BigDecimal valorFrete;
    private BigDecimal valorSeguro;
    private BigDecimal valorDesconto;
    private BigDecimal valorOutrasDespesas;
    private BigDecimal valorTotalNota;
    private BigDecimal valorIpi;
    private String observacoes;
    private List<DuplicataNFE> duplicatas;

    /**
     * nfeXml and its getInformacao() must not be null, or the first lines throw
     * NullPointerException. A null tipoImportacao means the supplier is loaded as if the type
     * asked for it. The loaders write separate fields, so their order does not change the result.
     */
    public DadosImportadoXML(NfeXML nfeXml, Long idFornecedor, Long idTransportador, TipoImportacaoXML tipoImportacao) {
        InformacaoNFE informacao = nfeXml.getInformacao();

        if (tipoImportacao == null || tipoImportacao.isImportarFornecedor()) {
            carregarFornecedor(informacao.getEmitente(), idFornecedor);
        }
        carregarTransporte(informacao.getInformacaoTransporte(), idTransportador);
        carregarTotais(informacao.getTotal());

        InformacaoAdicionalNFE informacaoAdicional = informacao.getInformacoesAdicionais();
        if (informacaoAdicional != null) {
            observacoes = informacaoAdicional.getInformacoesComplementares();
        }

        CobrancaNFE cobranca = informacao.getCobranca();
        // duplicatas is never null. An empty list is used when there is no billing group or no dup
        // list. Otherwise it is the CobrancaNFE's own list, so changes made through either object
        // show in both.
        duplicatas = cobranca != null && cobranca.getDuplicatas() != null ? cobranca.getDuplicatas() : new ArrayList<>();
    }

    private void carregarFornecedor(EmitenteNFE emitente, Long idFornecedor) {
        // Set before the emitente null check, so a missing issuer still marks the supplier as new
        // when idFornecedor is null.
        novoFornecedor = idFornecedor == null;
        if (emitente == null) {
            return;
        }
        razaoSocialFornecedor = emitente.getRazaoSocial();
        nomeFornecedor = emitente.getNomeFantasia();
        // The issuer's CNPJ wins; the CPF is used only when the CNPJ is null, and either one goes
        // into the same field.
        cnpjFornecedor = emitente.getCnpj() != null ? emitente.getCnpj() : emitente.getCpf();
        inscricaoEstadualFornecedor = emitente.getInscricaoEstadual();
        EnderecoNFE endereco = emitente.getEndereco();
        if (endereco != null) {
            cidadeFornecedor = endereco.getCidade();
            estadoFornecedor = endereco.getEstado();
        }
    }

    private void carregarTransporte(InformacaoTransporteNFE transporte, Long idTransportador) {
        if (transporte == null) {
            return;
        }
        TipoFrete tipoFrete = transporte.getTipoFrete();
        // A null tipoFrete leaves fretePorConta null and does not count as SEMFRETE below, so
        // carrier data is still loaded.
        if (tipoFrete != null) {
            fretePorConta = tipoFrete.getDescricao();
        }

        TransportadoraNFE transportadora = transporte.getTransportadora();
        // Carrier fields are filled only when the group exists and the freight type is not
        // SEMFRETE; otherwise novoTransportador and habilitarEstado stay false.
        if (transportadora != null && !TipoFrete.SEMFRETE.equals(tipoFrete)) {
            novoTransportador = idTransportador == null;
            razaoSocialTransportador = transportadora.getNome();
            cnpjTransportador = transportadora.getCnpj() != null ? transportadora.getCnpj() : transportadora.getCpf();
            inscricaoEstadualTransportador = transportadora.getInscricaoEstadual();
            cidadeTransportador = transportadora.getCidade();

            String uf = transportadora.getEstado();
            // A UF in the XML takes priority and is looked up by code. If EstadoRN finds nothing,
            // the id stays null with no fallback to the registered carrier. Only a null or blank
            // UF consults the entity given by idTransportador.
            if (!Util.stringNullOrEmpty(uf)) {
                Estado estado = EstadoRN.getInstance().buscarPorCodigo(uf);
                idEstadoTransportador = estado != null ? estado.getId() : null;
            } else if (idTransportador != null) {
                Entidade transportador = EntidadeRN.getInstance().buscarPorId(idTransportador);
                if (transportador != null && transportador.getEndereco() != null) {
                    idEstadoTransportador = transportador.getEndereco().getIdEstado();
                }
            }
            // sem UF no XML nem no cadastro: o usuário informa o estado (ver ValidadorXMLEntrada2.verificarTransportadora)
            habilitarEstado = Util.longNullOuZero(idEstadoTransportador);
        }

        VeiculoTransportadoraNFE veiculo = transporte.getVeiculoTransportadoraNFE();
        if (veiculo != null) {
            placaVeiculo = veiculo.getPlaca();
        }

        List<VolumeTransportadoraNFE> volumes = transporte.getVolumesTransportadoraNFE();
        if (volumes != null && !volumes.isEmpty()) {
            // Starting at zero here makes the totals zero, not null, once at least one volume
            // exists.
            quantidadeVolume = BigDecimal.ZERO;
            pesoBruto = BigDecimal.ZERO;
            pesoLiquido = BigDecimal.ZERO;
            // Quantities and weights are summed over all volumes with nulls counted as zero, so
            // pesoBruto 10.5 and null give 10.5. especie and marca take the first non-null value
            // met, so a null in the first volume lets the second volume's value through.
            for (VolumeTransportadoraNFE volume : volumes) {
                quantidadeVolume = quantidadeVolume.add(valorOuZero(volume.getQuantidade()));
                pesoBruto = pesoBruto.add(valorOuZero(volume.getPesoBruto()));
                pesoLiquido = pesoLiquido.add(valorOuZero(volume.getPesoLiquido()));
                if (especie == null) {
                    especie = volume.getEspecie();
                }
                if (marca == null) {
                    marca = volume.getMarca();
                }
            }
        }
    }

    /**
     * Keeps a missing amount from making add throw NullPointerException.
     */
    private static BigDecimal valorOuZero(BigDecimal valor) {
        return valor != null ? valor : BigDecimal.ZERO;
    }

    /**
     * All eleven amounts come from the ICMS totals group. If the total or its ICMS group is
     * missing, every one stays null rather than zero.
     */
    private void carregarTotais(TotalNFE total) {
        if (total == null || total.getTotalIcms() == null) {
            return;
        }
        TotalIcmsNFE totalIcms = total.getTotalIcms();
        baseIcms = totalIcms.getBaseIcms();
        valorIcms = totalIcms.getIcms();
        baseIcmsSt = totalIcms.getBaseIcmsST();
        valorIcmsSt = totalIcms.getIcmsST();
        valorTotalProdutos = totalIcms.getProdutos();
        valorFrete = totalIcms.getFrete();
        valorSeguro = totalIcms.getSeguro();
        valorDesconto = totalIcms.getDescontos();
        valorOutrasDespesas = totalIcms.getOutrasDespesas();
        valorTotalNota = totalIcms.getTotal();
        valorIpi = totalIcms.getIpi();
    }

    public boolean isNovoFornecedor() {
        return novoFornecedor;
    }

    public String getRazaoSocialFornecedor() {
        return razaoSocialFornecedor;
    }

    public String getNomeFornecedor() {
        return nomeFornecedor;
    }

    public String getCnpjFornecedor() {
        return cnpjFornecedor;
    }

    public String getInscricaoEstadualFornecedor() {
        return inscricaoEstadualFornecedor;
    }

    public String getCidadeFornecedor() {
        return cidadeFornecedor;
    }

    public String getEstadoFornecedor() {
        return estadoFornecedor;
    }

    public boolean isNovoTransportador() {
        return novoTransportador;
    }

    public String getRazaoSocialTransportador() {
        return razaoSocialTransportador;
    }

    public String getCnpjTransportador() {
        return cnpjTransportador;
    }

    public String getInscricaoEstadualTransportador() {
        return inscricaoEstadualTransportador;
    }

    public String getCidadeTransportador() {
        return cidadeTransportador;
    }

    public Long getIdEstadoTransportador() {
        return idEstadoTransportador;
    }

    /**
     * Holds Util.longNullOuZero of the resolved state id; false when no carrier was loaded.
     */
    public boolean isHabilitarEstado() {
        return habilitarEstado;
    }

    public String getFretePorConta() {
        return fretePorConta;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public BigDecimal getQuantidadeVolume() {
        return quantidadeVolume;
    }

    public String getEspecie() {
        return especie;
    }

    public String getMarca() {
        return marca;
    }

    public BigDecimal getPesoBruto() {
        return pesoBruto;
    }

    public BigDecimal getPesoLiquido() {
        return pesoLiquido;
    }

    public BigDecimal getBaseIcms() {
        return baseIcms;
    }

    public BigDecimal getValorIcms() {
        return valorIcms;
    }

    public BigDecimal getBaseIcmsSt() {
        return baseIcmsSt;
    }

    public BigDecimal getValorIcmsSt() {
        return valorIcmsSt;
    }

    public BigDecimal getValorTotalProdutos() {
        return valorTotalProdutos;
    }

    public BigDecimal getValorFrete() {
        return valorFrete;
    }

    public BigDecimal getValorSeguro() {
        return valorSeguro;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public BigDecimal getValorOutrasDespesas() {
        return valorOutrasDespesas;
    }

    public BigDecimal getValorTotalNota() {
        return valorTotalNota;
    }

    public BigDecimal getValorIpi() {
        return valorIpi;
    }

    public String getObservacoes() {
        return observacoes;
    }

    public List<DuplicataNFE> getDuplicatas() {
        return duplicatas;
    }
}
