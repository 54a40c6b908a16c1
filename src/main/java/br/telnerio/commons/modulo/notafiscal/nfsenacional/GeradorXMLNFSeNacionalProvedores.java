/*
 * Builds the NFSe document that wraps a DPS that was already generated. gerarXml validates its
 * inputs and looks up the branch's city in the system cache. That city supplies the emission,
 * provision and incidence places. The DPS provider becomes the emitter, and the current time
 * becomes the processing time. gerarValores adds values derived from the note totals and from the
 * first item.
 */
package br.telnerio.commons.modulo.notafiscal.nfsenacional;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.DPS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.InfNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.Trib;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.TribMun;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.Valores;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Documento NFS-e que os provedores do padrão nacional que recebem a nota já montada (CITTA, SIL Tecnologia/SMARAPD)
 * esperam: envolve a DPS gerada com o emitente, os locais de emissão e de incidência e os valores do ISS da nota.
 */
public class GeradorXMLNFSeNacionalProvedores {

    public NFSe gerarXml(Filial filial, DPS dps, NotaFiscal notaFiscal, List<NotaFiscalItem> itens) throws UnicoMensagemUsuarioException {
        // The DPS with its infDPS and the note are required, because the document id and the
        // emitter come from infDPS. Nothing is built when any of them is missing.
        if (dps == null || dps.getInfDPS() == null || notaFiscal == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Cidade cidadeEmissao = CacheSistema.getInstance().getCidade(filial.getIdCidade());
        // The branch's city must be in CacheSistema, because its name and IBGE code fill every
        // location field below.
        if (cidadeEmissao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        Valores valores = gerarValores(notaFiscal, itens);

        InfNFSe infNFSe = new InfNFSe();
        // The id is a decoded prefix followed by only the digits of the DPS id, so any other
        // characters in the DPS id are dropped.
        infNFSe.setId(XorStringDecoderB.decode("") + Util.apenasNumeros(dps.getInfDPS().getId()));
        infNFSe.setxLocEmi(cidadeEmissao.getNome());
        // The provision place is always the emission city. No other service location is consulted.
        infNFSe.setxLocPrestacao(cidadeEmissao.getNome());
        infNFSe.setnNFSe(notaFiscal.getNumeroNotaFiscal());
        infNFSe.setcLocIncid(String.valueOf(cidadeEmissao.getCodigoIBGE()));
        infNFSe.setxLocIncid(cidadeEmissao.getNome());
        // The processing time is the clock at generation time. It is not taken from the DPS.
        infNFSe.setDhProc(DataHoraFactory.getDataHora());
        infNFSe.setEmit(dps.getInfDPS().getPrest());
        infNFSe.setValores(valores);
        infNFSe.setDpsEnvio(dps);
        return new NFSe(infNFSe);
    }

    /** Base, alíquota e valor do ISS, valor dos serviços e líquido da nota, e se o ISS é retido. */
    private Valores gerarValores(NotaFiscal notaFiscal, List<NotaFiscalItem> itens) {
        // With a null or empty item list, the rate stays zero and ISS counts as not retained.
        BigDecimal aliquota = BigDecimal.ZERO;
        boolean issRetido = false;
        if (!Util.listNullOrEmpty(itens)) {
            // Only the first item decides the ISS rate and the retention. Rates or retention types
            // on the other items are ignored.
            NotaFiscalItem item = itens.get(0);
            aliquota = item.getPercentualIss() == null ? BigDecimal.ZERO : item.getPercentualIss();
            // Any retention type other than NAO counts as retained. A null type counts as not
            // retained.
            issRetido = item.getTipoRetencaoISSNacional() != null && !TipoRetencaoISS.NAO.equals(item.getTipoRetencaoISSNacional());
        }
        // Null totals become zero through valor, so the subtraction below never meets null.
        BigDecimal valorServicos = valor(notaFiscal.getTotalServicos());
        BigDecimal valorIss = valor(notaFiscal.getIss());

        TribMun tribMun = new TribMun();
        // When ISS is retained, the first item's own retention type is copied. Otherwise NAO is
        // set explicitly, never null.
        tribMun.setTpRetISSQN(issRetido ? itens.get(0).getTipoRetencaoISSNacional() : TipoRetencaoISS.NAO);
        Trib trib = new Trib();
        trib.setTribMun(tribMun);

        Valores valores = new Valores();
        valores.setTrib(trib);
        valores.setValorServicos(valorServicos);
        valores.setvBC(valor(notaFiscal.getBaseIss()));
        valores.setpAliqAplic(aliquota);
        valores.setvISSQN(valorIss);
        // The net value drops the ISS only when it is retained. Example: services 1000.00 and ISS
        // 50.00 give vLiq 950.00 when retained and 1000.00 when not.
        valores.setvLiq(issRetido ? valorServicos.subtract(valorIss) : valorServicos);
        return valores;
    }

    private static BigDecimal valor(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
