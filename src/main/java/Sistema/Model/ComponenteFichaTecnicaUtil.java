/*
 * Loads a product's technical-sheet components from the database through one shared instance.
 * getSelect builds the query filtered by product id, and getListComponenteFichaTecnica runs it,
 * resolves each row's product code to a ProdutoPdv and pairs it with its quantity. An unresolved
 * code is reported on the parent product and makes the whole result null instead of a partial
 * list.
 */
package Sistema.Model;

import Sistema.RN.GeraCupomPromocional;
import Sistema.RN.Periferico.CapturaPesoConferencia;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ComponenteFichaTecnicaUtil {
	
	private static ComponenteFichaTecnicaUtil intance = new ComponenteFichaTecnicaUtil();

	public static ComponenteFichaTecnicaUtil getIntance(){
		return intance;
	}
	
	public List<ComponenteFichaTecnica> getListComponenteFichaTecnica(ProdutoPdv paramProduto){
		List<ComponenteFichaTecnica> listaComponenteFichaTecnica = new ArrayList<>();
		// Set on the first unresolved code, but reading continues so every missing code gets its
		// own critica call on the parent product.
		boolean critica = false;
		Sql comand = this.getSelect(paramProduto.getId());
		comand.executaQuery();
		while(comand.next()) {
			String codigoProduto = comand.getString(GeraCupomPromocional.decodeXorString(""));
			// The quantity is read with scale 3.
			BigDecimal quantidade = comand.getBigDecimal(CapturaPesoConferencia.decryptString(""), 3);
			ProdutoPdv componenteProduto;
			if ((componenteProduto = ProdutoPdv.getProdutoPeloCodigo(codigoProduto)) == null) {
				paramProduto.critica(GeraCupomPromocional.decodeXorString("") + codigoProduto + CapturaPesoConferencia.decryptString(""));
				critica = true;
				continue;
			}
			ComponenteFichaTecnica componente = new ComponenteFichaTecnica(componenteProduto, quantidade);
			listaComponenteFichaTecnica.add(componente);
		}
		// Closed before the null decision, so the query is released whether or not a component was
		// missing.
		comand.close();
		// Callers must tell null (some component not found) apart from an empty list (no rows for
		// this product).
		if (critica) {
			return null;
		}
		return listaComponenteFichaTecnica;
	}
	
	public Sql getSelect(Long idProduto) {
		USelect comando = new USelect(GeraCupomPromocional.decodeXorString(""));
		comando.add(new ColunaSQL(CapturaPesoConferencia.decryptString(""), GeraCupomPromocional.decodeXorString(""), CapturaPesoConferencia.decryptString("")));
		comando.add(new ColunaSQL(GeraCupomPromocional.decodeXorString("")));

		comando.add(new Referencia(CapturaPesoConferencia.decryptString("")));
		// Restricts rows to the given product id with an equality condition.
		comando.add(new Condicao(GeraCupomPromocional.decodeXorString(""), Operador.IGUAL, idProduto));
		return new Sql(comando);
	}

}
