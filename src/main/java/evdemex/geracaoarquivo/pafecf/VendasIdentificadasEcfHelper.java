/*
 * Writes the identified-sales file for one month as fixed-width lines: Z1 with the filial, Z2 with
 * the developer, Z3 with the laudo, system name and version, one Z4 per consumer, and a closing Z9
 * with the Z4 count. Data come from the request (session, month, year, optional CPF/CNPJ and
 * developer parameters) and from one query whose rows are grouped per consumer into RegistroZ4
 * objects. The output file, the formatar helpers and qtdRegistros come from ExportarHelper. Z9
 * must stay after Z4, because gerarRegistroZ4 sets the qtdRegistros that Z9 writes.
 */
package evdemex.geracaoarquivo.pafecf;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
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

import evdemex.dto.pdv.paf.VendaIdentificadaRequest;
import evdemex.helper.ExportarHelper;

import unnamed.XorStringDecoderB;

/**
 * Arquivo das vendas identificadas pelo CPF/CNPJ do PAF-ECF (registros Z1 a Z9): por consumidor, o total do mês
 * vendido nos cupons fiscais da ECF, com a primeira e a última venda.
 */
public class VendasIdentificadasEcfHelper extends ExportarHelper {

    private final VendaIdentificadaRequest request;

    public VendasIdentificadasEcfHelper(VendaIdentificadaRequest request) {
        super(XorStringDecoderB.decryptWithFixedKey(""));
        this.request = request;
    }

    public File gerarArquivo() throws UnicoMensagemUsuarioException {
        // Old files are removed before the new one is opened; the writer uses ISO-8859-1 with CRLF
        // lines, and any IOException becomes a user-message exception.
        this.apagarArquivosAntigos();
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(this.arquivo), StandardCharsets.ISO_8859_1))) {
            this.gerarRegistroZ1(writer);
            this.gerarRegistroZ2(writer);
            this.gerarRegistroZ3(writer);
            this.gerarRegistroZ4(writer);
            this.gerarRegistroZ9(writer);
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), e);
        }
        return this.arquivo;
    }

    private void gerarRegistroZ1(BufferedWriter writer) throws IOException {
        // Filial is looked up by the session's id. Its CNPJ is written as digits only without
        // formatar, so its width depends on the stored value; IE and IM are stripped to digits and
        // fitted to 14, and the name is upper-cased and fitted to 50.
        Filial filial = FilialRN.getInstance().buscarPorId(this.request.getSessao().getIdFilial());
        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        writer.append(Util.apenasNumeros(filial.getCnpj()));
        writer.append(this.formatar(Util.apenasNumeros(filial.getInscricaoEstadual()), 14));
        writer.append(this.formatar(Util.apenasNumeros(filial.getInscricaoMunicipal()), 14));
        writer.append(this.formatar(filial.getRazaoSocialCompleta().toUpperCase(), 50));
        writer.append("\r\n");
    }

    private void gerarRegistroZ2(BufferedWriter writer) throws IOException {
        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        // The developer CNPJ is written exactly as given, without stripping or fitting, unlike the
        // filial CNPJ in Z1.
        writer.append(this.request.getParam().getCnpjDesenvolvedor());
        writer.append(this.formatar(this.request.getParam().getIeDesenvolvedor(), 14));
        writer.append(this.formatar(this.request.getParam().getImDesenvolvedor(), 14));
        writer.append(this.formatar(this.request.getParam().getRazaoSocialDesenvolvidor().toUpperCase(), 50));
        writer.append("\r\n");
    }

    private void gerarRegistroZ3(BufferedWriter writer) throws IOException {
        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        writer.append(this.formatar(this.request.getParam().getLaudo(), 10));
        writer.append(this.formatar(this.request.getParam().getNomeSistema().toUpperCase(), 50));
        writer.append(this.formatar(this.request.getParam().getVersaoPaf(), 10));
        writer.append("\r\n");
    }

    private void gerarRegistroZ4(BufferedWriter writer) throws IOException {
        // Read once, so every Z4 line carries the same generation timestamp.
        LocalDateTime dataHora = DataHoraFactory.getDataHora();
        List<RegistroZ4> registros = this.getRegistrosZ4();
        for (RegistroZ4 z4 : registros) {
            writer.append(XorStringDecoderB.decryptWithFixedKey(""));
            // The CPF/CNPJ goes through the three-argument formatar, the same variant used for the
            // Z9 count, while the monthly total uses the two-argument one.
            writer.append(this.formatar(z4.getCnpj(), 14, true));
            writer.append(this.formatar(z4.getTotalMensal(), 14));
            writer.append(this.formatar(z4.getPrimeiraSaida()));
            writer.append(this.formatar(z4.getUltimaSaida()));
            writer.append(this.formatar(dataHora));
            writer.append("\r\n");
        }
        // Assigned, not incremented: Z9 reports exactly the number of Z4 lines just written, for
        // example 3 when three consumers were found.
        this.qtdRegistros = registros.size();
    }

    private void gerarRegistroZ9(BufferedWriter writer) throws IOException {
        writer.append(XorStringDecoderB.decryptWithFixedKey(""));
        writer.append(this.request.getParam().getCnpjDesenvolvedor());
        writer.append(this.formatar(this.request.getParam().getIeDesenvolvedor(), 14));
        // Writes the count set by gerarRegistroZ4 in 6 positions.
        writer.append(this.formatar(this.qtdRegistros, 6, true));
        writer.append("\r\n");
    }

    private List<RegistroZ4> getRegistrosZ4() {
        Map<String, RegistroZ4> mapa = new HashMap<>();
        try (Sql sql = new Sql(this.getSqlOperacao())) {
            sql.executaQuery();
            while (sql.next()) {
                // The key is the identifier stripped to digits, so a consumer stored once with
                // punctuation and once without merges into a single RegistroZ4.
                String cpfCnpj = Util.apenasNumeros(sql.getString(XorStringDecoderB.decryptWithFixedKey("")));
                LocalDate data = sql.getDate(XorStringDecoderB.decryptWithFixedKey(""));
                // Each row adds its amount and offers its date as both first and last sale, so
                // after the loop each record holds the sum and the earliest and latest dates.
                RegistroZ4 z4 = mapa.computeIfAbsent(cpfCnpj, RegistroZ4::new);
                z4.addTotalVendas(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                z4.setPrimeiraSaida(data);
                z4.setUltimaSaida(data);
            }
        }
        List<RegistroZ4> lista = new ArrayList<>(mapa.values());
        // HashMap order is arbitrary, so the list is sorted by the digit-only key to make the Z4
        // order repeatable.
        lista.sort(Comparator.comparing(RegistroZ4::getCnpj));
        return lista;
    }

    // cupons fiscais do mês emitidos em ECF, não cancelados, com consumidor identificado
    private USelect getSqlOperacao() {
        // Example: month 2 of a leap year gives the 1st to the 29th, because plusMonths(1) lands
        // on the 1st of March and minusDays(1) steps back one day; this works for any month
        // length.
        LocalDate primeiroDia = DataHoraFactory.of(this.request.getAno(), this.request.getMes(), 1);
        LocalDate ultimoDia = primeiroDia.plusMonths(1L).minusDays(1L);
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, this.request.getSessao().getCodigoFilial()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.ENTRE, primeiroDia, ultimoDia));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
        // Compares with DIFERENTE against the empty string, so rows holding an empty identifier
        // are left out.
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, ""));
        // When the request names a consumer, an AND group in parentheses matches the stored value
        // either exactly as typed or as digits only, so a search with punctuation still finds rows
        // stored either way.
        if (!Util.stringNullOrEmpty(this.request.getCpfCnpj())) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(Separador.ABRE_PARENTESIS));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, this.request.getCpfCnpj()));
            select.add(new Condicao(OperadorLogico.OU));
            select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, Util.apenasNumeros(this.request.getCpfCnpj())));
            select.add(new Condicao(Separador.FECHA_PARENTESIS));
        }
        return select;
    }
}
