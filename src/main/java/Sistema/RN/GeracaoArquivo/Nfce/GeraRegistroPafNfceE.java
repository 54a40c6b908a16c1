/*
 * Writes the E record lines. For each row it takes loja, CNPJ and address fields either from
 * fallback columns plus the session's filial or from the row itself. It turns a negative total
 * into an alternative tipoLancamento plus the absolute value, then appends one fixed-width line.
 */
package Sistema.RN.GeracaoArquivo.Nfce;

import Sistema.Control.ReimprimeDocumentoHelper;
import Sistema.RN.Operacao.GravarOperacao;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;

import evdemex.dto.pdv.RegistroPafRequest;

public class GeraRegistroPafNfceE extends AbstractGeraRegistroPafNfce {

    private BufferedWriter bw;
    private RegistroPafRequest request;
    /**
     * Read once when the object is built, so every line written by this instance carries the same
     * file date even if generation runs past midnight.
     */
    private LocalDate dataArquivo = DataHoraFactory.getData();

    /**
     * Construtor.
     *
     * @param bw BufferedWriter
     * @param request dados para registro
     */
    public GeraRegistroPafNfceE(BufferedWriter bw, RegistroPafRequest request) {
        this.bw = bw;
        this.request = request;
    }

    /**
     * Gera o registro.
     */
    public void gerar() {
        gerarRegistro(ReimprimeDocumentoHelper.iIiiIiIIIII(""), new File(GravarOperacao.iIiiIiIIIII("")), mapa -> {

            String loja = (String) mapa.get(ReimprimeDocumentoHelper.iIiiIiIIIII(""));
            BigDecimal total = (BigDecimal) mapa.get(GravarOperacao.iIiiIiIIIII(""));

            // The default CNPJ comes from the session's filial; only the branch for a non-empty
            // loja replaces it with a row value. A null sessao or filial throws here.
            String cnpj = request.getSessao().getFilial().getCnpj();
            String tipoLograd = null;
            String nomeLograd = null;
            String numeroLograd = null;
            String bairroLograd = null;

            // When loja is null or empty, it is reread from another column and the address values
            // are taken as they are, with no '?' marking. Otherwise nomeLograd is formatted to 6
            // characters and gets '?' in place of spaces when the row fails isHashValido.
            if (Util.stringNullOrEmpty(loja)) {
                loja = (String) mapa.get(ReimprimeDocumentoHelper.iIiiIiIIIII(""));
                tipoLograd = (String) mapa.get(GravarOperacao.iIiiIiIIIII(""));
                nomeLograd = (String) mapa.get(ReimprimeDocumentoHelper.iIiiIiIIIII(""));
                numeroLograd = (String) mapa.get(GravarOperacao.iIiiIiIIIII(""));
                bairroLograd = (String) mapa.get(ReimprimeDocumentoHelper.iIiiIiIIIII(""));
            } else {
                tipoLograd = (String) mapa.get(GravarOperacao.iIiiIiIIIII(""));
                nomeLograd = formatarString((String) mapa.get(ReimprimeDocumentoHelper.iIiiIiIIIII("")), 6);
                cnpj = (String) mapa.get(GravarOperacao.iIiiIiIIIII(""));
                numeroLograd = (String) mapa.get(ReimprimeDocumentoHelper.iIiiIiIIIII(""));
                bairroLograd = (String) mapa.get(GravarOperacao.iIiiIiIIIII(""));
                nomeLograd = !isHashValido(mapa) ? nomeLograd.replace(' ', '?') : nomeLograd;
            }

            String tipoLancamento = ReimprimeDocumentoHelper.iIiiIiIIIII("");
            // A negative total switches tipoLancamento to the alternative code and writes the
            // absolute value, so -12.5 is written as 12.5 with 9 digits and 3 decimals. A null
            // total throws at compareTo.
            if (total.compareTo(BigDecimal.ZERO) < 0) {
                tipoLancamento = GravarOperacao.iIiiIiIIIII("");
                total = total.abs();
            }

            bw.append(ReimprimeDocumentoHelper.iIiiIiIIIII("")).append(formatarCpfCnpj(cnpj))
                .append(formatarString(loja, 14)).append(formatarNumero(Util.apenasNumeros(numeroLograd), 7))
                .append(formatarNumero(bairroLograd, 8)).append(formatarString(tipoLograd, 50))
                .append(formatarString(nomeLograd, 6)).append(tipoLancamento)
                .append(formatarBigDecimal(total, 9, 3))
                .append(formatarData(dataArquivo))
                .append(formatarData((LocalDate) mapa.get(GravarOperacao.iIiiIiIIIII(""))))
                .append(novaLinha());

        });
    }
}
