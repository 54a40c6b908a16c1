/*
 * Produces a monthly text export of sales grouped by customer document, then hands it to the
 * inherited packaging step. gerarArquivo writes Z1 (branch), Z2 (developer), Z3 (system), one Z4
 * line per document and the Z9 trailer, in that order, into the inherited output file. Z4 rows
 * come from a query over the requested month, optionally narrowed to one CPF or CNPJ. They are
 * folded into one RegistroZ4 per digits-only document. gerarRegistroZ4 stores their count in
 * qtdRegistros, which Z9 prints, before the choice between a no-data file and gerarXml.
 */
package evdemex.geracaoarquivo.pafnfce;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import evdemex.dto.pdv.paf.VendaIdentificadaRequest;
import evdemex.geracaoarquivo.pafecf.RegistroZ4;
import evdemex.helper.ExportarHelper;

import unnamed.XorStringDecoderB;

public class VendasIdentificadasNfceHelper extends ExportarHelper {
    private VendaIdentificadaRequest request;

    public VendasIdentificadasNfceHelper(VendaIdentificadaRequest requisicao) {
        super(XorStringDecoderB.decryptWithFixedKey(""));
        this.request = requisicao;
    }

    /**
     * Same flow as RequisicaoExternaHelper.gerarArquivo. An IOException becomes a
     * UnicoMensagemUsuarioException, and the writer is closed before the no-data or XML result is
     * chosen.
     */
    @SneakyThrows
    public File gerarArquivo() throws UnicoMensagemUsuarioException {
        this.apagarArquivosAntigos();

        try {
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.arquivo), StandardCharsets.UTF_8))) {
                this.gerarRegistroZ1(writer);
                this.gerarRegistroZ2(writer);
                this.gerarRegistroZ3(writer);
                this.gerarRegistroZ4(writer);
                this.gerarRegistroZ9(writer);
            }
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }

        return !this.temRegistros() ? this.gerarArquivoSemDados() : this.gerarXml(this.request.getSessao().getFilial(), this.request.getArquitetura());
    }

    private void gerarRegistroZ1(BufferedWriter writer) throws IOException {
        // The branch comes from request.getParam().getSessao(), not from the request's own session
        // that getSqlOperacao filters on.
        Filial filial = FilialRN.getInstance().buscarPorId(this.request.getParam().getSessao().getIdFilial());
        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        writer.append(Util.apenasNumeros(filial.getCnpj()));
        writer.append(this.formatar(Util.apenasNumeros(filial.getInscricaoEstadual()), 14));
        writer.append(this.formatar(Util.apenasNumeros(filial.getInscricaoMunicipal()), 14));
        writer.append(this.formatar(filial.getRazaoSocialCompleta().toUpperCase(), 50));
        writer.append("\r\n");
    }

    /**
     * Same layout as W2: CNPJ as given, an empty value at 14 positions, the municipal registration
     * at 14 and the upper-cased name at 50.
     */
    private void gerarRegistroZ2(BufferedWriter writer) throws IOException {
        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        writer.append(this.request.getParam().getCnpjDesenvolvedor());
        writer.append(this.formatar("", 14));
        writer.append(this.formatar(this.request.getParam().getImDesenvolvedor(), 14));
        writer.append(this.formatar(this.request.getParam().getRazaoSocialDesenvolvidor().toUpperCase(), 50));
        writer.append("\r\n");
    }

    /**
     * Upper-cased system name at 50 positions and the NFC-e version at 10.
     */
    private void gerarRegistroZ3(BufferedWriter writer) throws IOException {
        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        writer.append(this.formatar(this.request.getParam().getNomeSistema().toUpperCase(), 50));
        writer.append(this.formatar(this.request.getParam().getVersaoNfce(), 10));
        writer.append("\r\n");
    }

    private void gerarRegistroZ4(BufferedWriter writer) throws IOException {
        // Taken once, before the loop, so every Z4 line carries the same generation timestamp.
        LocalDateTime dataHora = DataHoraFactory.getDataHora();
        List<RegistroZ4> registrosZ4 = this.getRegistrosZ4();

        for (RegistroZ4 z4 : registrosZ4) {
            writer.append(XorStringDecoderB.decryptWithFixedKey(""));
            // Document at 14 positions with the flag set, followed by the monthly total, the sales
            // total, other outputs, and the first and last output dates.
            writer.append(this.formatar(z4.getCnpj(), 14, true));
            writer.append(this.formatar(z4.getTotalMensal(), 14));
            writer.append(this.formatar(z4.getTotalVendas(), 14));
            writer.append(this.formatar(z4.getTotalSaidasDiversas(), 14));
            writer.append(this.formatar(z4.getPrimeiraSaida()));
            writer.append(this.formatar(z4.getUltimaSaida()));
            writer.append(this.formatar(dataHora));
            writer.append("\r\n");
        }

        // Assigned rather than added, so the count equals the number of distinct documents. For
        // example, three rows for two documents give 2.
        this.qtdRegistros = registrosZ4.size();
    }

    /**
     * Trailer: developer CNPJ, an empty 14-position value and the Z4 count at 6 positions. It
     * reads qtdRegistros, so it must run after gerarRegistroZ4.
     */
    private void gerarRegistroZ9(BufferedWriter writer) throws IOException {
        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        writer.append(this.request.getParam().getCnpjDesenvolvedor());
        writer.append(this.formatar("", 14));
        writer.append(this.formatar(this.qtdRegistros, 6, true));
    }

    private List<RegistroZ4> getRegistrosZ4() {
        Map<String, RegistroZ4> mapa = new HashMap<>();
        this.addOperacoes(mapa);
        List<RegistroZ4> result = new ArrayList<>(mapa.values());
        // HashMap values come out in no fixed order; sorting by getCnpj makes the Z4 lines
        // repeatable from run to run.
        result.sort(Comparator.comparing(RegistroZ4::getCnpj));
        return result;
    }

    private void addOperacoes(Map<String, RegistroZ4> mapa) {
        Sql sql = new Sql(this.getSqlOperacao());
        sql.executaQuery();

        while(sql.next()) {
            // Stripping the document to digits gives a masked and an unmasked copy of the same
            // document one shared key.
            String cpfCnpj = Util.apenasNumeros(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
            LocalDate data = sql.getDate("data");
            // computeIfAbsent creates the record from the key the first time it appears, so later
            // rows for that document add to the same object.
            RegistroZ4 z4 = mapa.computeIfAbsent(cpfCnpj, RegistroZ4::new);
            // Each row adds its amount to the sales total and passes its date to both the
            // first-output and last-output setters.
            z4.addTotalVendas(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            z4.setPrimeiraSaida(data);
            z4.setUltimaSaida(data);
        }

        sql.close();
    }

    private USelect getSqlOperacao() {
        // Month range runs from day 1 of the requested year and month to one month later minus one
        // day. For month 4 that is day 1 to day 30; for month 2, LocalDate gives day 28 or 29
        // depending on the year. Both bounds are inclusive below.
        LocalDate primeiroDiaMes = DataHoraFactory.of(this.request.getAno(), this.request.getMes(), 1);
        LocalDate ultimoDiaMes = primeiroDiaMes.plusMonths(1L).minusDays(1L);
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("data"));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia("filial"));
        select.add(new Referencia("data"));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        // Filters by the session's branch code (not its id), plus an equals-zero condition on a
        // further column.
        select.add(new Condicao("filial", Operador.IGUAL, this.request.getSessao().getCodigoFilial()));
        select.add(new Condicao("data", Operador.MAIOR_IGUAL_QUE, primeiroDiaMes));
        select.add(new Condicao("data", Operador.MENOR_IGUAL_QUE, ultimoDiaMes));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        // A supplied document is matched as given or in masked form. A 14-character value takes
        // one mask and any other length takes the other. The two equality tests are grouped in
        // parentheses after an AND. With no document, a single not-equal condition is added
        // instead.
        if (!Util.stringNullOrEmpty(this.request.getCpfCnpj())) {
            String cnpjFormatado;
            if (this.request.getCpfCnpj().length() == 14) {
                cnpjFormatado = Util.formatarString(this.request.getCpfCnpj(), "");
            } else {
                cnpjFormatado = Util.formatarString(this.request.getCpfCnpj(), "");
            }

            // Aceita o documento gravado sem ou com máscara
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, this.request.getCpfCnpj()));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, cnpjFormatado));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        } else {
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, ""));
        }

        return select;
    }
}
