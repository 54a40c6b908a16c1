package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DefensivoAgricolaNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.GuiaTransitoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoAgropecuariaNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoTransporteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetTrib;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalIssNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VeiculoTransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoCofinsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.cofins.DetalheImpostoCofinsNFE;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoTributacaoPisCofins;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDefensivoAgricola;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDefensivoAgricolaRN;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GeradorXMLNFE extends GeradorXMLIbsCbsIs {

    private NotaFiscal notaFiscal;
    private Filial filial;
    private BigDecimal totalPisServicos, totalCofinsServicos, totalPisProdutos, totalCofinsProdutos, totalBaseISS, totalProdutos, totalServicos, totalII;



    private ImpostoCofinsNFE getImpostoCofinsNFE(NotaFiscalItem notaFiscalItem) {
        ImpostoCofinsNFE pimpostoCofinsNFE = null;
        CstPisCofins result;
        if((result = EnumUtils.getPorId(CstPisCofins.class, notaFiscalItem.getCstPis())) != null) {

            pimpostoCofinsNFE = new ImpostoCofinsNFE();

            DetalheImpostoCofinsNFE detalhe = new DetalheImpostoCofinsNFE();
            detalhe.setCstCofins(result);
            if (result.getTipoTributacao().equals(TipoTributacaoPisCofins.ALIQUOTA)) {
                detalhe.setValorBase(notaFiscalItem.getBaseCofins());
                detalhe.setAliquota(notaFiscalItem.getAliquotaCofins());
                detalhe.setValor(notaFiscalItem.getCofins());
                pimpostoCofinsNFE.setCofinsTributadoPorAliquota(detalhe);
            } else if (result.getTipoTributacao().equals(TipoTributacaoPisCofins.QUANTIDADE)) {
                detalhe.setQuantidadeBase(notaFiscalItem.getBaseCofins());
                detalhe.setValorAliquota(notaFiscalItem.getAliquotaCofins());
                detalhe.setValor(notaFiscalItem.getCofins());
                pimpostoCofinsNFE.setCofinsTributadoPorQuantidade(detalhe);
            } else if (result.getTipoTributacao().equals(TipoTributacaoPisCofins.OUTROS)) {
                detalhe.setValorBase(notaFiscalItem.getBaseCofins());
                detalhe.setAliquota(notaFiscalItem.getAliquotaCofins());
                detalhe.setValor(notaFiscalItem.getCofins());
                pimpostoCofinsNFE.setCofinsOutros(detalhe);
            } else {
                pimpostoCofinsNFE.setCofinsNaoTributado(detalhe);
            }

            if (TipoRegistroProduto.PRODUTO.getId().equals(notaFiscalItem.getTipo())) {
                totalCofinsProdutos = totalCofinsProdutos.add(notaFiscalItem.getCofins());
            } else if (TipoRegistroProduto.SERVICO.getId().equals(notaFiscalItem.getTipo())) {
                totalCofinsServicos = totalCofinsServicos.add(notaFiscalItem.getCofins());
            }

        }
        return pimpostoCofinsNFE;
    }



    private TotalNFE gettTotalNFE(InformacaoNFE informacaoNFE) {
        return new TotalNFE(getTotalIcmsNFE(informacaoNFE), getTotalIssNFE(), getRetencoesNfe(), getGrupoTotalIbsCbs(informacaoNFE));
    }

    private TotalIcmsNFE getTotalIcmsNFE(InformacaoNFE informacaoNFE) {
        TotalIcmsNFE totalIcmsNFE = new TotalIcmsNFE();
        totalIcmsNFE.setBaseIcms(notaFiscal.getBaseIcms());
        totalIcmsNFE.setIcms(notaFiscal.getIcms());

        BigDecimal totalDesoneracao = notaFiscal.getValorIcmsIncentivado();
        if (filial.getParametroNFE().isEnviarICMSDesoneSemDesc() && Util.bigDecimalNullOrZero(totalDesoneracao)) {
            totalDesoneracao = notaFiscal.getValorIcmsDesoneradoSemDesconto();
        }
        totalIcmsNFE.setIcmsDesonerado(totalDesoneracao);

        if (!Util.bigDecimalNullOrZero(notaFiscal.getIcmsFundoPobreza())) {
            totalIcmsNFE.setValorIcmsFundoCombatePobreza(notaFiscal.getIcmsFundoPobreza());
        }
        if (!Util.bigDecimalNullOrZero(notaFiscal.getIcmsDestino())) {
            totalIcmsNFE.setValorIcmsDestinatario(notaFiscal.getIcmsDestino());
        }
        if (!Util.bigDecimalNullOrZero(notaFiscal.getIcmsRemetente())) {
            totalIcmsNFE.setValorIcmsRemetente(notaFiscal.getIcmsRemetente());
        }

        totalIcmsNFE.setBaseIcmsST(notaFiscal.getBaseIcmsSubstituicao());
        totalIcmsNFE.setIcmsST(notaFiscal.getIcmsSubstituicao());
        totalIcmsNFE.setProdutos(totalProdutos);
        totalIcmsNFE.setFrete(notaFiscal.getFrete());
        totalIcmsNFE.setSeguro(notaFiscal.getSeguro());
        totalIcmsNFE.setDescontos(notaFiscal.getDescontoProduto().add(notaFiscal.getDescontoServicos())
                .add(notaFiscal.getDescontoSubtotal())
                .add(notaFiscal.getValorPisIncentivado())
                .add(notaFiscal.getValorCofinsIncentivado()));
        totalIcmsNFE.setImportacao(totalII);

        // Com IPI devolvido, os totais de IPI vêm da soma dos itens
        boolean ipiDevolucao = informacaoNFE.getItens().stream().anyMatch(DetalheNFE::possuiIpiDevolvido);
        BigDecimal valorIpi = BigDecimal.ZERO;
        BigDecimal valorIpiDevolvido = BigDecimal.ZERO;
        if (!ipiDevolucao) {
            valorIpi = notaFiscal.getIpi();
        } else {
            valorIpi = informacaoNFE.getItens().stream()
                    .filter(DetalheNFE::possuiIpi)
                    .map(x -> x.getImposto().getIpi().getDetalheImpostoIpiNFE().getValor())
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            valorIpiDevolvido = informacaoNFE.getItens().stream()
                    .filter(DetalheNFE::possuiIpiDevolvido)
                    .map(a -> a.getTributosDevolvidos().getInformacaoIPIDevolvidoNFE().getValorIpiDevolvido())
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
        }

        totalIcmsNFE.setIpi(valorIpi);
        totalIcmsNFE.setPis(totalPisProdutos);
        totalIcmsNFE.setCofins(totalCofinsProdutos);
        totalIcmsNFE.setOutrasDespesas(notaFiscal.getOutrasDespesas());
        totalIcmsNFE.setTotal(notaFiscal.getValorTotalNota());
        totalIcmsNFE.setValorAproximadoTributos(notaFiscal.getImpostoAproximado());

        if (isVersao4OuSuperior()) {
            totalIcmsNFE.setValorFCP(notaFiscal.getIcmsFundoPobrezaInterno());
            totalIcmsNFE.setValorFCPRetidoST(notaFiscal.getIcmsFundoPobrezaST());

            boolean fcpRetidoAnteriormente = true;
            if (!Util.bigDecimalNullOrZero(notaFiscal.getValorFCPSTAnterior())
                    && filial.isSimplesNacional()
                    && FinalidadeEmissaoNfe.DEVOLUCAO.equals(informacaoNFE.getIdentificacaoNFE().getFinalidadeEmissao())
                    && notaFiscal.isNotaSaida()) {
                fcpRetidoAnteriormente = informacaoNFE.getItens().stream().anyMatch(t -> t.getImposto() != null
                        && t.getImposto().getIcms() != null
                        && getIcmsFcpSt(t.getImposto().getIcms()) != null);
            }

            totalIcmsNFE.setValorFCPRetidoAnteriormenteST(fcpRetidoAnteriormente ? notaFiscal.getValorFCPSTAnterior() : BigDecimal.ZERO);
            totalIcmsNFE.setIpiDevolvido(valorIpiDevolvido);
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getTotalQtdIcmsMonofasicoProprio())) {
            totalIcmsNFE.setTotalQtdIcmsMonofasicoProprio(notaFiscal.getTotalQtdIcmsMonofasicoProprio());
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getTotalIcmsMonofasicoProprio())) {
            totalIcmsNFE.setTotalIcmsMonofasicoProprio(notaFiscal.getTotalIcmsMonofasicoProprio());
        }
        if (!Util.bigDecimalNullOrZero(notaFiscal.getTotalQtdIcmsMonofasicoRetencao())) {
            totalIcmsNFE.setTotalQtdIcmsMonofasicoRetencao(notaFiscal.getTotalQtdIcmsMonofasicoRetencao());
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getTotalIcmsMonofasicoRetencao())) {
            totalIcmsNFE.setTotalIcmsMonofasicoRetencao(notaFiscal.getTotalIcmsMonofasicoRetencao());
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getTotalQtdIcmsMonoRetAnterior())) {
            totalIcmsNFE.setTotalQtdIcmsMonoRetAnterior(notaFiscal.getTotalQtdIcmsMonoRetAnterior());
        }

        if (!Util.bigDecimalNullOrZero(notaFiscal.getTotalIcmsMonoRetAnterior())) {
            totalIcmsNFE.setTotalIcmsMonoRetAnterior(notaFiscal.getTotalIcmsMonoRetAnterior());
        }

        return totalIcmsNFE;
    }

    private TotalIssNFE getTotalIssNFE() {
        TotalIssNFE totalISSQN = null;

        if (totalServicos.compareTo(BigDecimal.ZERO) > 0) {

            totalISSQN = new TotalIssNFE();
            totalISSQN.setServicos(totalServicos);
            totalISSQN.setDataPrestacaoServico(notaFiscal.getEmissao());
            if (totalBaseISS.compareTo(BigDecimal.ZERO) > 0) {
                totalISSQN.setBaseIss(totalBaseISS);
            }
            if (notaFiscal.getIss().compareTo(BigDecimal.ZERO) > 0) {
                totalISSQN.setIss(notaFiscal.getIss());
            }
            if (totalPisServicos.compareTo(BigDecimal.ZERO) > 0) {
                totalISSQN.setPis(totalPisServicos);
            }
            if (totalCofinsServicos.compareTo(BigDecimal.ZERO) > 0) {
                totalISSQN.setCofins(totalCofinsServicos);
            }
            if (notaFiscal.getRetencaoISS().compareTo(BigDecimal.ZERO) > 0) {
                totalISSQN.setTotalRetencaoISS(notaFiscal.getRetencaoISS());
            }
        }
        return totalISSQN;
    }

    private RetTrib getRetencoesNfe() {

        RetTrib retencoes = new RetTrib();

        boolean retencaoINSS = !Util.bigDecimalNullOrZero(notaFiscal.getInss());
        boolean retencaoIR = !Util.bigDecimalNullOrZero(notaFiscal.getImpostoRenda());
        boolean retencaoCSLL = !Util.bigDecimalNullOrZero(notaFiscal.getContribuicaoSocial());
        boolean retencaoPIS = !Util.bigDecimalNullOrZero(notaFiscal.getPisRetido());
        boolean retencaoCOFINS = !Util.bigDecimalNullOrZero(notaFiscal.getCofinsRetido());

        if (retencaoINSS || retencaoIR || retencaoCSLL || retencaoPIS || retencaoCOFINS) {

            if (!Util.bigDecimalNullOrZero(notaFiscal.getContribuicaoSocial())) {
                retencoes.setRetencaoCsll(notaFiscal.getContribuicaoSocial());
            }
            if (!Util.bigDecimalNullOrZero(notaFiscal.getImpostoRenda())) {
                retencoes.setValorIr(notaFiscal.getImpostoRenda());
            }
            if (!Util.bigDecimalNullOrZero(notaFiscal.getBaseInss())) {
                retencoes.setBasePrevidenciaSocial(notaFiscal.getBaseInss());
            }
            if (!Util.bigDecimalNullOrZero(notaFiscal.getInss())) {
                retencoes.setValorPrevidenciaSocial(notaFiscal.getInss());
            }
            if (!Util.bigDecimalNullOrZero(notaFiscal.getBaseImpostoRenda())) {
                retencoes.setBaseIr(notaFiscal.getBaseImpostoRenda());
            }
            if (!Util.bigDecimalNullOrZero(notaFiscal.getPisRetido())) {
                retencoes.setRetencaoPis(notaFiscal.getPisRetido());
            }
            if (!Util.bigDecimalNullOrZero(notaFiscal.getCofinsRetido())) {
                retencoes.setRetencaoCofins(notaFiscal.getCofinsRetido());
            }

        }

        return retencoes;
    }

    private InformacaoAgropecuariaNFE getInformacaoAgropecuariaNFE() {
        InformacaoAgropecuariaNFE ret = null;

        List<NotaFiscalDefensivoAgricola> defensivos = NotaFiscalDefensivoAgricolaRN.getInstance().buscarListaPorNotaFiscal(this.notaFiscal.getId());
        for (NotaFiscalDefensivoAgricola defensivo : defensivos) {
            DefensivoAgricolaNFE agricolaNFE = new DefensivoAgricolaNFE();
            agricolaNFE.setCpf(defensivo.getCpfResponsavel());
            agricolaNFE.setReceita(defensivo.getReceita());

            if (ret == null) {
                ret = new InformacaoAgropecuariaNFE();
            }

            if (ret.getDefensivos() == null) {
                ret.setDefensivos(new ArrayList<>());
            }

            ret.getDefensivos().add(agricolaNFE);
        }

        if (this.notaFiscal.getTipoGuiaTransito() != null && !Util.stringNullOrEmpty(this.notaFiscal.getNumeroGuiaTransito())) {
            GuiaTransitoNFE guiaTransitoNFE = new GuiaTransitoNFE();
            guiaTransitoNFE.setTipoGuiaTransito(this.notaFiscal.getTipoGuiaTransito());
            guiaTransitoNFE.setNumero(this.notaFiscal.getNumeroGuiaTransito());

            if (!Util.stringNullOrEmpty(this.notaFiscal.getSerieGuiaTransito())) {
                guiaTransitoNFE.setSerie(this.notaFiscal.getSerieGuiaTransito());
            }

            if (!Util.longNullOuZero(this.notaFiscal.getIdEstadoGuiaTransito())) {
                guiaTransitoNFE.setUf(EstadoRN.getInstance().buscarPorId(this.notaFiscal.getIdEstadoGuiaTransito()).getCodigo());
            }

            if (ret == null) {
                ret = new InformacaoAgropecuariaNFE();
            }

            ret.setGuiaTransito(guiaTransitoNFE);
        }

        return ret;
    }

    private InformacaoTransporteNFE getInformacaoTransporteNFE() {
        InformacaoTransporteNFE informacaoTransporteNFE = new InformacaoTransporteNFE(this.notaFiscal.getTipoFrete());
        informacaoTransporteNFE.setTransportadora(getTransportadoraNFE());
        informacaoTransporteNFE.setVeiculoTransportadoraNFE(getVeiculoTransportadoraNFE());
        informacaoTransporteNFE.setVolumesTransportadoraNFE(getVolumesTransportadoraNFE());
        return informacaoTransporteNFE;

    }

    private TransportadoraNFE getTransportadoraNFE() {
        TransportadoraNFE transportadoraNFE = null;
        Entidade entidade = CacheSistema.getInstance().getEntidade(this.notaFiscal.getIdTransportadora());
        if (!Util.longNullOuZero(this.notaFiscal.getIdTransportadora()) && entidade != null) {
            // Quando o estado da transportadora coincide com o valor especial, CNPJ/CPF não são informados
            boolean omitirDocumento = false;
            if (this.notaFiscal.getEstadotransportadora() != null && this.notaFiscal.getEstadotransportadora().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                omitirDocumento = true;
            }
            transportadoraNFE = new TransportadoraNFE();
            if (entidade.getTipoPessoa().equals(TipoPessoa.JURIDICA)) {
                transportadoraNFE.setNome(entidade.getRazaoSocial());
                if (!omitirDocumento) {
                    transportadoraNFE.setCnpj(entidade.getCnpjCpf());
                    if (!Util.stringNullOrEmpty(this.notaFiscal.getIeTransportadora())) {
                        transportadoraNFE.setInscricaoEstadual(this.notaFiscal.getIeTransportadora());
                    }
                }
            } else if (entidade.getTipoPessoa().equals(TipoPessoa.FISICA)) {
                if (!omitirDocumento) {
                    transportadoraNFE.setCpf(entidade.getCnpjCpf());
                }
                transportadoraNFE.setNome(entidade.getNome());
            }
            if (!Util.stringNullOrEmpty(this.notaFiscal.getEnderecoTransportadora())) {
                if (!Util.stringNullOrEmpty(this.notaFiscal.getNumeroEnderecoTransportadora())) {
                    transportadoraNFE.setEndereco(this.notaFiscal.getEnderecoTransportadora() + XorStringDecoderB.decode("") + this.notaFiscal.getNumeroEnderecoTransportadora());
                } else {
                    transportadoraNFE.setEndereco(this.notaFiscal.getEnderecoTransportadora());
                }
            }

            if (!Util.stringNullOrEmpty(this.notaFiscal.getCidadeTransportadora())) {
                transportadoraNFE.setCidade(this.notaFiscal.getCidadeTransportadora());
            }
            if (!Util.stringNullOrEmpty(this.notaFiscal.getEstadotransportadora())) {
                transportadoraNFE.setEstado(this.notaFiscal.getEstadotransportadora());
            }
        }
        return transportadoraNFE;
    }

    private VeiculoTransportadoraNFE getVeiculoTransportadoraNFE() {
        VeiculoTransportadoraNFE veiculoTransportadoraNFE = null;
        String placa = this.notaFiscal.getPlacaVeiculo().replaceAll("-", "").trim().toUpperCase();
        if (!placa.isEmpty()) {
            veiculoTransportadoraNFE = new VeiculoTransportadoraNFE();
            veiculoTransportadoraNFE.setPlaca(placa);
            String uf = this.notaFiscal.getEstadoVeiculo().trim();
            if (!uf.isEmpty()) {
                veiculoTransportadoraNFE.setUf(uf);
            }
            Entidade entidade = CacheSistema.getInstance().getEntidade(this.notaFiscal.getIdTransportadora());
            if (entidade != null) {
                if (!Util.stringNullOrEmpty(entidade.getRntrcTransportador())) {
                    veiculoTransportadoraNFE.setRntc(entidade.getRntrcTransportador());
                }
            }
        }

        return veiculoTransportadoraNFE;
    }
}
