/*
 * Performs one local CF-e transmission: it logs the operation's identifiers and generates the CF-e
 * XML. It stores that XML on the operation, updates the document through SatHelper and then calls
 * the inherited autorizar. gerarXml must finish first, because autorizar works on the same
 * Operacao that now carries the XML.
 */
package Sistema.SAT;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.Sql.ConexaoEvdeMex;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Operacao;

import java.nio.charset.StandardCharsets;

import evdemex.dto.doceletronico.DocumentoEletronicoRequest;
import evdemex.servidor.sat.GeraXmlCFE;
import evdemex.servidor.sat.RetornoCFE;
import evdemex.servidor.sat.SatHelper;
import evdemex.servidor.sat.funcoes.AbstractTransmitirCfe;

public class TransmitirCfeLocal extends AbstractTransmitirCfe {
    public RetornoCFE transmitir(DocumentoEletronicoRequest dadosTransmissao, Sessao sessao) throws UnicoMensagemUsuarioException {
        getLog().traco();

        Operacao operacao = dadosTransmissao.getOperacao();

        getLog().debug(ConexaoEvdeMex.unmaskAlternatingXor(""));
        // Logs branch, PDV, date, sequence and user so each transmission can be traced to one
        // operation.
        getLog().debug(MonitorArquivosPaf.decodeText(""), operacao.getFilial(), ConexaoEvdeMex.unmaskAlternatingXor(""), operacao.getPdv(), MonitorArquivosPaf.decodeText(""), operacao.getData(), ConexaoEvdeMex.unmaskAlternatingXor(""), operacao.getSequencia(), MonitorArquivosPaf.decodeText(""), operacao.getUsuario());

        gerarXml(dadosTransmissao, sessao);
        return autorizar(operacao, sessao);
    }

    private void gerarXml(DocumentoEletronicoRequest dto, Sessao sessao) throws UnicoMensagemUsuarioException {
        getLog().debug(ConexaoEvdeMex.unmaskAlternatingXor(""));

        Operacao operacao = dto.getOperacao();

        // The inherited setDadosOperacao runs before GeraXmlCFE, so any operation data it sets is
        // included in the generated XML.
        setDadosOperacao(operacao, sessao);
        // The generated XML is stored on the operation as UTF-8 bytes in the authorized-XML field.
        operacao.setXmlNfceAutorizado(new GeraXmlCFE(dto).gerar().getBytes(StandardCharsets.UTF_8));

        SatHelper.getInstance().alterarDocumento(operacao, sessao);
    }
}
